/*
 * Builds the level-complete panel with the shared ui builder and slides it in from one screen
 * width to the left over 0.3 s. The next button raises Level.currentLevel and starts a new
 * WasteSortScene, and the back button returns to the main menu.
 */
package app.game;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.menu.MainMenuScreen;
import app.AppGlobals;
import app.ui.builder.layout.LayoutBox;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static app.AppGlobals.ui;

/**
 * Level-complete panel showing the seconds used, with buttons to the menu and to the next level.
 */
class WinDialog extends BaseScreen
{
    private void goNextLevel()
    {
        SoundPlayer.play();
        Level.setCurrentLevel(Level.currentLevel + 1);
        // A fresh WasteSortScene is built after the number rises, unlike FailDialog, which
        // recreates the current scene.
        stage.replaceScene(new WasteSortScene());
    }

    int seconds;

    public WinDialog(int seconds)
    {
        this.seconds = seconds;
    }

    private void goToMenu()
    {
        SoundPlayer.play();
        stage.replaceScene(new MainMenuScreen());
    }

    @Override
    public void onCreate()
    {
        ui.wrapImagePath("res/laji_game/box_win.png")
                .addToGroup(this)
                .centerInParent();
        Group box = ui.getGroup();

        // The seconds value is drawn centred at 328, 185 in the panel's own coordinates, since the
        // label is added to the box.
        ui.setFntLabel("" + seconds, "res/font/fzdh32.fnt")
                .addToGroup(box)
                .setPositionCentered(328, 185);

        LayoutBox hg = new LayoutBox(80);

        ui.loadImage("res/laji_game/btn_back.png")
                .addToGroup(hg)
                .addCaptureSecond();
        // Attaches to the back image, which is still the builder's current actor after
        // addCaptureSecond.
        ui.addRunnableListener(this::goToMenu);
        ui.loadImage("res/laji_game/btn_next.png")
                .addToGroup(hg)
                .addCaptureSecond();
        ui.addRunnableListener(this::goNextLevel);

        ui.setActor(hg)
                .packLayout()
                .addToGroup(box)
                .centerHorizontal()
                .setY(40);

        ui.setActor(box)
                .moveBy(-AppGlobals.width, 0);

        Action slide = Actions.moveBy(AppGlobals.width, 0, .3f);
        ui.addAction(slide);
    }
}
