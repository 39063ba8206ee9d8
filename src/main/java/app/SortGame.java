/*
 * Runs the game on a given platform adapter, and create() keeps a fixed order. The assets come
 * first, because UiSkin.loadDrawable reads AppGlobals.assets, and the stage follows. The adapter
 * then goes into Sdk before the channel config loads, and each save file is registered and
 * refreshed before the splash scene appears. Every frame clears the screen, gives queued loading
 * up to 16 ms, advances and draws the stage, then saves through the PrefManager.
 */
package app;

import app.core.base.BaseAdapter;
import app.game.GameState;
import app.game.ProgressData;
import app.garbage.GameProgress;
import app.level.Progress;
import app.platform.Sdk;
import app.prefs.GameConfig;
import app.prefs.PrefFile;
import app.prefs.PrefManager;
import app.scene.AppContext;
import app.scene.SplashScene;
import app.stage.UiStage;
import app.ui.UiSkin;
import app.ui.builder.ActorBuilder;
import app.waste.LevelProgress;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.C;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The game: sets up the globals, the stage, the channel config and the saved files, then shows
 * the splash; each frame it loads, acts, draws and saves what changed.
 */
public class SortGame extends ApplicationAdapter {
    private final BaseAdapter platform;
    final PrefManager prefs = new PrefManager("p");
    UiStage stage;

    public SortGame(BaseAdapter platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        AppGlobals.density = Gdx.graphics.getDensity();
        AppGlobals.assets = new GameAssets();
        AppGlobals.skin = new UiSkin();
        AppGlobals.ui = new ActorBuilder(AppGlobals.skin);
        // The virtual world is 750 by 1334, which matches AppGlobals' default width and height; an
        // ExtendViewport grows one axis instead of letterboxing when the window's aspect differs.
        stage = new UiStage(new ExtendViewport(750, 1334)) {
        };
        AppGlobals.stage = stage;
        // The stage is sized to the real window here, so it has its dimensions before the first
        // scene is added.
        stage.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        Sdk.instance.setPlatform(platform);
        AppContext.config = new GameConfig();
        // On Android the launcher set Sdk.channel before this point; on desktop it is never set
        // and stays 0.
        AppContext.config.loadChannel(Sdk.channel);
        AppContext.config.onStart();

        AppContext.gameState = new GameState();
        AppContext.sortProgress = new ProgressData();
        AppContext.levelProgress = new Progress();
        AppContext.garbageProgress = new GameProgress();
        AppContext.examProgress = new LevelProgress();
        PrefFile[] files = {AppContext.config, AppContext.gameState, AppContext.sortProgress,
                AppContext.levelProgress, AppContext.garbageProgress, AppContext.examProgress};
        // Registering puts each file in the PrefManager whose saveAll runs in render; each file is
        // refreshed as soon as it is registered.
        for (PrefFile file : files) {
            prefs.register(file);
            file.refresh();
        }

        // The red FPS counter appears only when C.release is false.
        if (!C.release) {
            stage.setFpsFont("res/font/fzht2.ttf", 24, Color.RED);
            stage.showFps();
        }
        stage.replaceScene(new SplashScene());
    }

    @Override
    public void resize(int width, int height) {
        stage.resize(width, height);
    }

    @Override
    public void render() {
        ScreenUtils.clear(0, 0, 0, 1);
        AppGlobals.assets.update(16);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // Saving comes after drawing on every frame.
        prefs.saveAll();
    }

    @Override
    public void resume() {
        // The resume event goes to the adapter that create() placed in Sdk.
        Sdk.instance.platform.onResume();
    }
}
