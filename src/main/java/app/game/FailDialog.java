package app.game;

import app.base.SoundPlayer;
import app.base.screen.BaseScreen;
import app.menu.MainMenuScreen;
import app.kit.AppGlobals;
import app.kit.widget.layout.LayoutBox;

import com.badlogic.gdx.C;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static app.kit.AppGlobals.ui;

/**
 * Time-over panel with menu and restart buttons, plus a video offer that can turn restart into
 * next level.
 */
class FailDialog extends BaseScreen
{
    Actor videoButton;
    Actor restartButton;

    private void restartLevel()
    {
        SoundPlayer.play();
        stage.restartScene();
    }

    private void goToMenu()
    {
        SoundPlayer.play();
        stage.setScreen(new MainMenuScreen());
    }

    @Override
    public void buildLayout()
    {
        ui.imageFit("res/laji_game/box_timeover.png")
                .addTo(this)
                .fit();
        Group box = ui.group();

        LayoutBox hg;
        hg = new LayoutBox(80);

        ui.image("res/laji_game/btn_back.png")
                .addTo(hg);
        ui.clickable()
                .onClick(this::goToMenu);
        ui.image("res/laji_game/btn_restart.png")
                .addTo(hg);
        // The placeholder marks the restart slot so a next button can take its place later.
        restartButton = ui.placeholder();
        ui.clickable()
                .onClick(this::restartLevel);

        ui.wrap(hg)
                .fill()
                .addTo(box)
                .center()
                .setY(40);

        ui.wrap(box)
                .place(-AppGlobals.screenWidth, 0);

        Action slide = Actions.moveBy(AppGlobals.screenWidth, 0, .3f);
        ui.run(slide);
    }

    private void goNextLevel()
    {
        SoundPlayer.play();
        Level.setCurrentLevel(Level.currentLevel + 1);
        stage.restartScene();
    }

    @Override
    public void buildAdPanel()
    {
        // In review builds no video offer is made, and videoButton stays null.
        if (C.review)
        {
            return;
        }

        ui.image("res/laji_game/video.png")
                .addTo(this)
                .center()
                .setY(200);

        videoButton = ui.placeholder();
        ui.clickable()
                .onClick(this::onVideoClick);

        // The video button pulses between 1.1 and 1 scale forever and first appears after 0.6
        // seconds.
        Action shake = Actions.sequence(Actions.scaleTo(1.1f, 1.1f, .5f), Actions.scaleTo(1f, 1f, .5f));
        shake = Actions.forever(shake);

        ui.run(shake);

        Action delay = Actions.delay(.6f, Actions.show());
        ui.hide()
                .run(delay);
    }

    private void onVideoClick()
    {
        SoundPlayer.play();
        data.platform.manager.showVideo(this::onVideoWatched);
    }

    void onVideoWatched()
    {
        // Saves progress for the current level before moving past it.
        data.sortProgress.updateProgress();

        // swap next level button with restart button
        ui.image("res/laji_game/btn_next.png")
                .addTo(restartButton.getParent())
                .insertAfter(restartButton);
        ui.clickable()
                .onClick(this::goNextLevel);

        if (restartButton != null)
        {
            restartButton.remove();
        }
        if (videoButton != null)
        {
            videoButton.remove();
        }
    }
}
