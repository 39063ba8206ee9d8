/*
 * Splash screen that waits on up to two conditions before moving on: the privacy agreement, when
 * it has not yet been accepted, and the preloading of textures and sounds. Each condition adds one
 * task to a TaskCounter and finishes it when done. When the count returns to zero, the counter
 * posts scheduleStartup, which opens the main menu after 0.5 seconds and loads banner and video
 * ads after 5 seconds.
 */
package app.scene;

import app.AppGlobals;
import app.ui.builder.ActorUtils;
import app.platform.Sdk;
import app.platform2.TaskCounter;
import app.core.screen.BaseScreen;
import app.menu.MainMenuScreen;

import com.badlogic.gdx.C;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SplashScene extends BaseScreen {

    /**
     * The callback is posted only after an added task finishes and the count returns to zero.
     */
    TaskCounter tasks = new TaskCounter(() -> scheduleStartup());

    public SplashScene() {
        ActorUtils.fitToScreen(this);
        setPosition(0, 0);
    }

    private void scheduleStartup() {
        // Both delays start together when this runs, so the ad loads come 4.5 seconds after the
        // main menu is opened.
        Action action = Actions.delay(0.5f,
                Actions.run(() -> openMainScreen()));
        stage.addAction(action);

        // 强制在5s后执行回调
        action = Actions.delay(5,
                Actions.run(() -> runDeferredInit()));
        stage.addAction(action);
    }

    private void openMainScreen() {
        stage.replaceScene(new MainMenuScreen());
    }

    private void runDeferredInit() {
        Sdk.instance.adHub.loadBanner();
        Sdk.instance.adHub.loadVideo();
    }


    @Override
    public void onCreate() {

        AppGlobals.ui.loadImage("res/rainbow/rb_bg.png").resizeToScreen().addToGroup(this);

        AppGlobals.ui.loadImage("res/rainbow/rb_logo.png").addToGroup(this).centerInParent();

        // Consent is already saved, so the SDK is started right away and no task is added for the
        // agreement.
        if (AppContext.gameState.agreed) {
            applyPrivacyIfNeeded();
        } else {
            // The task is added before the dialog is shown, and onAgreed finishes it.
            tasks.addTask();
            stage.addWindow(new AgreementDialog(() -> onAgreed()));
        }

        // Preloading starts without waiting for the agreement dialog to close.
        preloadAssets();
        Sdk.instance.platform.onResume();
    }

    private void onAgreed() {
        applyPrivacyIfNeeded();
        tasks.finishTask();
    }

    /**
     * Remote config is fetched only when C.release is true and the date check reports a change;
     * the SDK is started in every case.
     */
    void applyPrivacyIfNeeded() {
        if (C.release) {
            if (AppContext.config.isDateChanged()) {
                AppContext.config.fetchRemote();
            }
        }
        Sdk.instance.init();
    }

    void preloadAssets() {

        // If the click sound is already loaded, the whole batch is treated as loaded and no task
        // is added.
        if (AppGlobals.assets.isLoaded("res/sound/click.mp3")) {
            return;
        }

        tasks.addTask();

        // load textures
        AppGlobals.assets.loadDir("res/rainbow/", ".png");
        AppGlobals.assets.loadDir("res/laji_begin/", ".png");

        // load sounds
        AppGlobals.assets.loadDir("res/sound/", ".mp3");

        // The callback finishes the task added above.
        AppGlobals.assets.whenLoaded(() -> onAssetsLoaded());
    }

    private void onAssetsLoaded() {
        AppGlobals.log("[LoadScene] load ok.");
        tasks.finishTask();
    }

}
