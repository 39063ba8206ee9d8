/*
 * Shows the win popup that GameScreen adds after a level is passed: a box slides in from the left
 * over 0.3 seconds, holding a back-to-menu button and a next-level button. The next-level button
 * raises Level.currentLevel by one before replacing the scene, and a new GameScreen reads that
 * value to build the following level.
 */
package app.garbage;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.AppGlobals;
import app.ui.builder.layout.LayoutBox;
import app.menu.MainMenuScreen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class WinScreen extends BaseScreen {

    @Override
    public void onCreate() {
        AppGlobals.ui.wrapImagePath("res/laji_game/box_win2.png").addToGroup(this).centerInParent();
        var box = AppGlobals.ui.getGroup();

        var hg = new LayoutBox(80);
        AppGlobals.ui.loadImage("res/laji_game/btn_back.png").addToGroup(hg).addCaptureSecond(); //返回菜单
        AppGlobals.ui.addRunnableListener(this::goToMenu);

        AppGlobals.ui.loadImage("res/laji_game/btn_next.png").addToGroup(hg).addCaptureSecond(); //下一关
        AppGlobals.ui.addRunnableListener(this::nextLevel);
        AppGlobals.ui.setActor(hg).packLayout().addToGroup(box).centerHorizontal().setY(40);


        // Moved one screen width left so that moving back by the same width ends at its centered
        // place.
        AppGlobals.ui.setActor(box).moveBy(-AppGlobals.width, 0);
        var action = Actions.moveBy(AppGlobals.width, 0, 0.3f);
        AppGlobals.ui.addAction(action);
    }

    private void goToMenu() {
        SoundPlayer.playClick();
        stage.replaceScene(new MainMenuScreen());
    }

    private void nextLevel() {
        SoundPlayer.playClick();
        Level.setCurrentLevel(Level.currentLevel + 1);
        // A new GameScreen is made, so onCreate() builds the next level from the new currentLevel.
        stage.replaceScene(new GameScreen());
    }

}
