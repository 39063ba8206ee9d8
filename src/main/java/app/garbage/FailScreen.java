/*
 * Builds the failure popup that GameScreen.onLose adds as a window: a box slides in from the left
 * holding a back-to-menu button and a restart button. onShow then adds a pulsing button that plays
 * a rewarded video through the ad hub. The video's callback, replaceWithNext, records the current
 * level as best, puts a next-level button where the restart button was and removes both the
 * restart and video buttons. The anchor field links the two steps: onCreate stores the restart
 * button in it and replaceWithNext places the new button by it, so onCreate must run before the
 * callback.
 */
package app.garbage;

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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class FailScreen extends BaseScreen {

    @Override
    public void onCreate() {
        AppGlobals.ui.wrapImagePath("res/laji_game/box_fail.png").addToGroup(this).centerInParent();
        var box = AppGlobals.ui.getGroup();

        var hg = new LayoutBox(80);
        AppGlobals.ui.loadImage("res/laji_game/btn_back.png").addToGroup(hg).addCaptureSecond(); //返回菜单
        AppGlobals.ui.addRunnableListener(this::goToMenu);

        AppGlobals.ui.loadImage("res/laji_game/btn_restart.png").addToGroup(hg).addCaptureSecond(); //重新开始
        // The restart button is kept so the next-level button can later take its place in the same
        // row.
        anchor = AppGlobals.ui.getActor();
        AppGlobals.ui.addRunnableListener(this::restartLevel);

        AppGlobals.ui.setActor(hg).packLayout().addToGroup(box).centerHorizontal().setY(40);


        // Shifting the box left by one screen width and then moving it back by the same amount
        // over 0.3 seconds makes it slide in to its centered position.
        AppGlobals.ui.setActor(box).moveBy(-AppGlobals.width, 0);
        var action = Actions.moveBy(AppGlobals.width, 0, 0.3f);
        AppGlobals.ui.addAction(action);
    }

    private void goToMenu() {
        SoundPlayer.playClick();
        stage.replaceScene(new MainMenuScreen());
    }

    private void restartLevel() {
        SoundPlayer.playClick();
        stage.recreateCurrentScene();
    }

    Actor video;

    @Override
    public void onShow() {
        if (C.review) return;
        AppGlobals.ui.loadImage("res/laji_game/video.png")
                .addToGroup(this)
                .centerHorizontal().setY(200);
        video = AppGlobals.ui.getActor();
        AppGlobals.ui.addCaptureSecond().addRunnableListener(this::showNextStage);

        Action pulse = Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f));
        pulse = Actions.forever(pulse);
        AppGlobals.ui.addAction(pulse);

        var delay = Actions.delay(0.6f, Actions.show());
        // The button starts hidden, and Actions.show() inside the 0.6 second delay reveals it, so
        // it appears after the popup has slid in.
        AppGlobals.ui.hide().addAction(delay);
    }

    Actor anchor;

    private void showNextStage() {
        SoundPlayer.playClick();
        Sdk.instance.adHub.showVideo(this::replaceWithNext);
    }


    /**
     * Runs after the video finishes; updateBest raises the saved record to this level when it is
     * higher, just as a win does.
     */
    void replaceWithNext() {
        AppContext.garbageProgress.updateBest();

        AppGlobals.ui.loadImage("res/laji_game/btn_next.png")
                .addToGroup(anchor.getParent()).alignTo(anchor);
        AppGlobals.ui.addCaptureSecond().addRunnableListener(this::nextLevel); //下一关
        if (anchor != null) anchor.remove();
        if (video != null) video.remove();
    }

    private void nextLevel() {
        SoundPlayer.playClick();
        Level.setCurrentLevel(Level.currentLevel + 1);
        stage.recreateCurrentScene();
    }
}
