package app.level;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.framework.Ui;
import app.framework.actor.layout.LayoutBox;
import app.menu.MainMenuScreen;
import services.GameEvents;
import services.Services;

import com.badlogic.gdx.C;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Timeout dialog; offers a reward video that can swap the restart button for a next-level button.
 */
class TimeOverDialog extends BaseScreen {

    Actor anchor ;
    Actor videoActor ;

    @Override
    public void buildUi() {
        Ui.make.panel("res/laji_game/box_timeover.png")
                .addTo(this)
                .center()
        ;

        Group box = Ui.make.lastGroup();

        LayoutBox layoutBox = new LayoutBox(80);

        Ui.make.image("res/laji_game/btn_back.png")
                .addTo(layoutBox)
                .button()
                .onClick(this::goToMenu);

        Ui.make.image("res/laji_game/btn_restart.png")
                .addTo(layoutBox);
        // Kept so onVideoFinished can put the next button in the restart button's place.
        anchor = Ui.make.last() ;
        Ui.make
                .button()
                .onClick(this::restartLevel);


        Ui.make.with(layoutBox)
                .pack()
                .addTo(box)
                .centerX()
                .y(40)
        ;
        Ui.make.with(box)
                .moveBy(-Ui.width,0)
        ;
        Action action = Actions.moveBy(Ui.width, 0, .3f) ;
        Ui.make.addAction(action) ;
    }

    private void goToMenu(){
        SoundPlayer.playClick();
        MainMenuScreen mainMenu = new MainMenuScreen();
        stage.setScreen(mainMenu) ;
    }

    private void restartLevel(){
        SoundPlayer.playClick();
        stage.restart();
    }

    //显示视频按钮
    @Override
    public void showVideoAd(){
        // No video button at all while the review flag is set.
        if (C.review){
            return;
        }

        Ui.make.image("res/laji_game/video.png")
                .addTo(this)
                .centerX()
                .y(200)
        ;

        videoActor = Ui.make.last() ;
        Ui.make.button()
                .onClick(this::playVideo) ;
        Action sequence = Actions.sequence(
                Actions.scaleTo(1.1f,1.1f,0.5f),
                Actions.scaleTo(1f,1f,0.5f)
        );
        sequence = Actions.forever(sequence) ;
        Ui.make.addAction(sequence) ;

        // The button is hidden first and shown after 0.6 s, after the panel's 0.3 s slide-in.
        Action show = Actions.delay(0.6f
                , Actions.show()
        );
        Ui.make.hide().addAction(show) ;
    }

    private void playVideo(){
        SoundPlayer.playClick();
        Services.ads.showRewardVideo(this::onVideoFinished);
    }

    /**
     * A watched video counts as passing the level; the restart button is replaced and then
     * removed, and the video button is dropped so it cannot be used twice.
     */
    void onVideoFinished(){
        GameEvents.levelPassed();
        Ui.make.image("res/laji_game/btn_next.png")
                .addTo(anchor.getParent())
                .replace(anchor);
        Ui.make.button()
                .onClick(this::goToNextLevel);
        if (anchor != null){
            anchor.remove();
        }
        if (videoActor != null){
            videoActor.remove();
        }
    }

    /**
     * Restarts the stage after bumping the level, so the same GameScreen flow loads the next
     * level.
     */
    private void goToNextLevel(){
        SoundPlayer.playClick();
        Level.setCurrent(Level.currentLevel+1);
        stage.restart();
    }

}
