package app.level;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.framework.Ui;
import app.framework.actor.layout.LayoutBox;
import app.menu.MainMenuScreen;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Victory dialog; shows the number passed in, which GameScreen computes as seconds used, not the
 * level number.
 */
class WinDialog extends BaseScreen {
    int level ;
    public WinDialog(int level) {
        this.level = level ;
    }

    @Override
    public void buildUi() {
        Ui.make.panel("res/laji_game/box_win.png")
                .addTo(this)
                .center()
        ;

        Group box = Ui.make.lastGroup();

        Ui.make.label(""+level, "res/font/fzdh32.fnt")
                .addTo(box)
                .centerAt(328,185)
        ;

        LayoutBox layoutBox = new LayoutBox(80);
        Ui.make.image("res/laji_game/btn_back.png")
                .addTo(layoutBox)
                .button() ;
        Ui.make.onClick(this::goToMenu);
        Ui.make.image("res/laji_game/btn_next.png")
                .addTo(layoutBox)
                .button() ;
        Ui.make.onClick(this::goToNextLevel);

        Ui.make.with(layoutBox)
                .pack()
                .addTo(box)
                .centerX()
                .y(40)
        ;
        // Panel starts one screen width to the left and slides back to its centred position over
        // 0.3 s.
        Ui.make.with(box)
                .moveBy(-Ui.width,0)
        ;
        Action action = Actions.moveBy(Ui.width, 0, 0.3f) ;
        Ui.make.addAction(action) ;

    }

    private void goToMenu(){
        SoundPlayer.playClick();
        MainMenuScreen mainMenu = new MainMenuScreen();
        stage.setScreen(mainMenu) ;
    }


    /**
     * Advances the static level index before building the new screen, so GameScreen's buildUi
     * loads the next level.
     */
    private void goToNextLevel(){
        SoundPlayer.playClick();
        Level.setCurrent(Level.currentLevel+1);
        GameScreen gameScreen = new GameScreen();
        stage.setScreen(gameScreen);
    }

}
