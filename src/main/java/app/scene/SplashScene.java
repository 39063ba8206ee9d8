package app.scene;

import app.engine.AppGlobals;
import app.ui.builder.ActorUtils;
import app.platform2.TaskCounter;
import app.game.view.BaseScreen;
import app.menu.MainMenuScreen;

import com.badlogic.gdx.C;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SplashScene extends BaseScreen {

    /**
     * Fires once every registered task has finished: agreement, when it is needed, plus asset
     * loading.
     */
    TaskCounter tasks = new TaskCounter(() -> scheduleStartup());

    public SplashScene() {
        ActorUtils.fitToScreen(this);
        setPosition(0, 0);
    }

    private void scheduleStartup() {
        // The main menu opens 0.5 s after all tasks are done.
        Action action = Actions.delay(0.5f,
                Actions.run(() -> openMainScreen()));
        director.addAction(action);

        // 强制在5s后执行回调
        action = Actions.delay(5,
                Actions.run(() -> runDeferredInit()));
        director.addAction(action);
    }

    private void openMainScreen() {
        director.replace(new MainMenuScreen());
    }

    private void runDeferredInit() {
        AppContext.platform.ads.loadBanner();
        AppContext.platform.ads.loadVideo();
    }


    @Override
    public void build() {

        AppGlobals.ui.image("res/rainbow/rb_bg.png").fillScreen().addTo(this);

        AppGlobals.ui.image("res/rainbow/rb_logo.png").addTo(this).center();

        // With consent already given, setup runs at once; otherwise the agreement dialog holds the
        // counter open until the user accepts.
        if (AppContext.gameState.agreed) {
            applyPrivacyIfNeeded();
        } else {
            tasks.addTask();
            director.push(new AgreementDialog(() -> onLoadDone()));
        }

        preloadAssets();
        AppContext.platform.start();
    }

    private void onLoadDone() {
        applyPrivacyIfNeeded();
        tasks.finishTask();
    }

    void applyPrivacyIfNeeded() {
        if (C.release) {
            // Remote config is fetched at most once per new day and only in release builds.
            if (AppContext.config.isNewToday()) {
                AppContext.config.fetchRemote();
            }
        }
        AppContext.platform.initAfterConsent();
    }

    void preloadAssets() {

        // If the click sound is already loaded, loading is skipped and no task is added.
        if (AppGlobals.assets.isLoaded("res/sound/click.mp3")) {
            return;
        }

        // The task is added before loading starts, so the counter cannot reach zero early.
        tasks.addTask();

        // load textures
        AppGlobals.assets.loadDir("res/rainbow/", ".png");
        AppGlobals.assets.loadDir("res/laji_begin/", ".png");

        // load sounds
        AppGlobals.assets.loadDir("res/sound/", ".mp3");

        AppGlobals.assets.whenLoaded(() -> onAssetsLoaded());
    }

    private void onAssetsLoaded() {
        AppGlobals.logger.info("[LoadScene] load ok.");
        tasks.finishTask();
    }

}
