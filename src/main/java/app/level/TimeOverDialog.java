/*
 * Shows a time-over box that slides in from the left, with back-to-menu and restart buttons. When
 * shown, it may add a pulsing video button that appears after 0.6 s. Once the video callback runs,
 * the level is recorded as passed and the restart button is swapped for a next-level button in the
 * same spot.
 */
package app.level;

import app.scene.AppContext;
import app.platform.Sdk;
import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.AppGlobals;
import app.ui.builder.layout.LayoutBox;
import app.menu.MainMenuScreen;

import com.badlogic.gdx.C;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class TimeOverDialog extends BaseScreen {

    /**
     * The restart button; it marks where the next button goes after a video and is then removed.
     */
    Actor anchor ;
    Actor videoActor ;

    @Override
    public void onCreate() {
        AppGlobals.ui.wrapImagePath("res/laji_game/box_timeover.png")
                .addToGroup(this)
                .centerInParent()
        ;

        Group box = AppGlobals.ui.getGroup();

        // Buttons spaced 80 apart, then packed and centered 40 above the box bottom.
        LayoutBox layoutBox = new LayoutBox(80);

        AppGlobals.ui.loadImage("res/laji_game/btn_back.png")
                .addToGroup(layoutBox)
                .addCaptureSecond()
                .addRunnableListener(this::goToMenu);

        AppGlobals.ui.loadImage("res/laji_game/btn_restart.png")
                .addToGroup(layoutBox);
        anchor = AppGlobals.ui.getActor() ;
        AppGlobals.ui
                .addCaptureSecond()
                .addRunnableListener(this::restartLevel);


        AppGlobals.ui.setActor(layoutBox)
                .packLayout()
                .addToGroup(box)
                .centerHorizontal()
                .setY(40)
        ;
        AppGlobals.ui.setActor(box)
                .moveBy(-AppGlobals.width,0)
        ;
        Action action = Actions.moveBy(AppGlobals.width, 0, .3f) ;
        AppGlobals.ui.addAction(action) ;
    }

    private void goToMenu(){
        SoundPlayer.playClick();
        stage.replaceScene(new MainMenuScreen()) ;
    }

    private void restartLevel(){
        SoundPlayer.playClick();
        stage.recreateCurrentScene();
    }

    //显示视频按钮
    @Override
    public void onShow(){
        // When C.review is set, no video button is added.
        if (C.review){
            return;
        }

        AppGlobals.ui.loadImage("res/laji_game/video.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(200)
        ;

        videoActor = AppGlobals.ui.getActor() ;
        AppGlobals.ui.addCaptureSecond()
                .addRunnableListener(this::playVideo) ;
        // Pulses between 100% and 110% scale, one second per cycle, forever; the button starts
        // hidden and is shown after 0.6 s.
        Action sequence = Actions.sequence(
                Actions.scaleTo(1.1f,1.1f,0.5f),
                Actions.scaleTo(1f,1f,0.5f)
        );
        sequence = Actions.forever(sequence) ;
        AppGlobals.ui.addAction(sequence) ;

        Action show = Actions.delay(0.6f
                , Actions.show()
        );
        AppGlobals.ui.hide().addAction(show) ;
    }

    private void playVideo(){
        SoundPlayer.playClick();
        Sdk.instance.adHub.showVideo(this::onVideoFinished);
    }

    void onVideoFinished(){
        // Records the current level as progress even though the round was not won.
        AppContext.levelProgress.recordProgress();
        AppGlobals.ui.loadImage("res/laji_game/btn_next.png")
                .addToGroup(anchor.getParent())
                .alignTo(anchor);
        AppGlobals.ui.addCaptureSecond()
                .addRunnableListener(this::goToNextLevel);
        if (anchor != null){
            anchor.remove();
        }
        if (videoActor != null){
            videoActor.remove();
        }
    }

    private void goToNextLevel(){
        SoundPlayer.playClick();
        // Same pattern as the level stepping in GameScreen: change the static index, then recreate
        // the scene.
        Level.setCurrent(Level.currentLevel+1);
        stage.recreateCurrentScene();
    }

}
