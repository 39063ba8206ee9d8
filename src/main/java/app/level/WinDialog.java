/*
 * Builds a win box that slides in from the left over 0.3 s, with the elapsed seconds and buttons
 * for the menu and the next level. Progress is already recorded by GameScreen.onWin before this
 * dialog opens.
 */
package app.level;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.AppGlobals;
import app.ui.builder.layout.LayoutBox;
import app.menu.MainMenuScreen;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Victory dialog; shows the seconds used.
 */
class WinDialog extends BaseScreen {
    int seconds ;
    public WinDialog(int seconds) {
        this.seconds = seconds ;
    }

    @Override
    public void onCreate() {
        AppGlobals.ui.wrapImagePath("res/laji_game/box_win.png")
                .addToGroup(this)
                .centerInParent()
        ;

        Group box = AppGlobals.ui.getGroup();

        // The seconds passed in, drawn at (328, 185) in the box; e.g. 18 for a round finished with
        // 42 of 60 seconds left.
        AppGlobals.ui.setFntLabel(""+seconds, "res/font/fzdh32.fnt")
                .addToGroup(box)
                .setPositionCentered(328,185)
        ;

        // Back and next buttons in a row spaced 80 apart, then centered 40 above the box bottom.
        LayoutBox layoutBox = new LayoutBox(80);
        AppGlobals.ui.loadImage("res/laji_game/btn_back.png")
                .addToGroup(layoutBox)
                .addCaptureSecond() ;
        AppGlobals.ui.addRunnableListener(this::goToMenu);
        AppGlobals.ui.loadImage("res/laji_game/btn_next.png")
                .addToGroup(layoutBox)
                .addCaptureSecond() ;
        AppGlobals.ui.addRunnableListener(this::goToNextLevel);

        AppGlobals.ui.setActor(layoutBox)
                .packLayout()
                .addToGroup(box)
                .centerHorizontal()
                .setY(40)
        ;
        AppGlobals.ui.setActor(box)
                .moveBy(-AppGlobals.width,0)
        ;
        Action action = Actions.moveBy(AppGlobals.width, 0, 0.3f) ;
        AppGlobals.ui.addAction(action) ;

    }

    /**
     * Unlike goToNextLevel, leaves the level index unchanged.
     */
    private void goToMenu(){
        SoundPlayer.playClick();
        stage.replaceScene(new MainMenuScreen()) ;
    }


    /**
     * Advances the static level index before building the new screen, so GameScreen's onCreate
     * loads the next level.
     */
    private void goToNextLevel(){
        SoundPlayer.playClick();
        Level.setCurrent(Level.currentLevel+1);
        stage.replaceScene(new GameScreen());
    }

}
