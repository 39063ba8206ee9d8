/*
 * Shows the time-over panel, slid in from one screen width to the left, with a back button to the
 * main menu and a restart button that recreates the current scene. On show, unless a flag on C is
 * set, a pulsing video button appears. When the ad video's callback fires, progress is recorded
 * and a next-level button takes the restart button's place.
 */
package app.game;

import app.scene.AppContext;
import app.platform.Sdk;
import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.menu.MainMenuScreen;
import app.AppGlobals;
import app.ui.builder.layout.LayoutBox;

import com.badlogic.gdx.C;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static app.AppGlobals.ui;

class FailDialog extends BaseScreen
{
    Actor videoButton;
    /**
     * Kept from onCreate so onVideoWatched can put the next-level button at its spot and then
     * remove it.
     */
    Actor restartButton;

    private void restartLevel()
    {
        SoundPlayer.play();
        stage.recreateCurrentScene();
    }

    private void goToMenu()
    {
        SoundPlayer.play();
        stage.replaceScene(new MainMenuScreen());
    }

    @Override
    public void onCreate()
    {
        ui.wrapImagePath("res/laji_game/box_timeover.png")
                .addToGroup(this)
                .centerInParent();
        Group box = ui.getGroup();

        LayoutBox hg;
        hg = new LayoutBox(80);

        ui.loadImage("res/laji_game/btn_back.png")
                .addToGroup(hg);
        ui.addCaptureSecond()
                .addRunnableListener(this::goToMenu);
        ui.loadImage("res/laji_game/btn_restart.png")
                .addToGroup(hg);
        restartButton = ui.getActor();
        ui.addCaptureSecond()
                .addRunnableListener(this::restartLevel);

        ui.setActor(hg)
                .packLayout()
                .addToGroup(box)
                .centerHorizontal()
                .setY(40);

        // The panel starts one screen width to the left, and the 0.3 s moveBy below brings it back
        // to its centred spot.
        ui.setActor(box)
                .moveBy(-AppGlobals.width, 0);

        Action slide = Actions.moveBy(AppGlobals.width, 0, .3f);
        ui.addAction(slide);
    }

    private void goNextLevel()
    {
        SoundPlayer.play();
        // The level number rises before the rebuild, which is the only difference from
        // restartLevel.
        Level.setCurrentLevel(Level.currentLevel + 1);
        stage.recreateCurrentScene();
    }

    @Override
    public void onShow()
    {
        if (C.review)
        {
            return;
        }

        ui.loadImage("res/laji_game/video.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(200);

        videoButton = ui.getActor();
        ui.addCaptureSecond()
                .addRunnableListener(this::onVideoClick);

        // One pulse grows to 1.1 and back over 0.5 s each way, so forever repeats a 1 second
        // cycle.
        Action shake = Actions.sequence(Actions.scaleTo(1.1f, 1.1f, .5f), Actions.scaleTo(1f, 1f, .5f));
        shake = Actions.forever(shake);

        ui.addAction(shake);

        // The button is hidden at once and made visible 0.6 s later.
        Action delay = Actions.delay(.6f, Actions.show());
        ui.hide()
                .addAction(delay);
    }

    private void onVideoClick()
    {
        SoundPlayer.play();
        Sdk.instance.adHub.showVideo(this::onVideoWatched);
    }

    void onVideoWatched()
    {
        // The next-level button is parented and aligned to restartButton, so onCreate must have
        // run before this callback.
        AppContext.sortProgress.updateProgress();

        // swap next level button with restart button
        ui.loadImage("res/laji_game/btn_next.png")
                .addToGroup(restartButton.getParent())
                .alignTo(restartButton);
        ui.addCaptureSecond()
                .addRunnableListener(this::goNextLevel);

        if (restartButton != null)
        {
            restartButton.remove();
        }
        // The video button is removed too, so the reward can be taken only once per dialog.
        if (videoButton != null)
        {
            videoButton.remove();
        }
    }
}
