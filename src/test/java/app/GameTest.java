package app;

import app.core.base.BaseAdapter;
import app.core.bridge.api.AdController;
import app.platform.Sdk;
import app.stage.SceneGroup;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the real game headless, with GL calls answered by a stand-in, and drives it frame by frame
 * from the test thread.
 */
public abstract class GameTest {
    static HeadlessApplication app;
    protected static SortGame game;
    protected static final List<String> ads = new ArrayList<>();

    /**
     * A fresh start of the game; saved files are kept unless wiped first.
     */
    protected static SortGame start() {
        boot();
        game = new SortGame(new BaseAdapter());
        game.create();
        game.resize(750, 1334);
        return game;
    }

    private static void boot() {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A negative rate keeps the backend from calling render itself, so frames advance only
            // through step().
            config.updatesPerSecond = -1;
            app = new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            // Every GL call gets a neutral answer. Object creation returns id 1 rather than 0, so
            // nothing reads it as a failed allocation.
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                    new Class[]{GL20.class}, (proxy, method, args) -> {
                        String name = method.getName();
                        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                            return 1;
                        }
                        // Only compile and link status are answered 1, so shaders build. Any other
                        // queried parameter reads 0.
                        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                            int pname = (Integer) args[1];
                            boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                            ((IntBuffer) args[2]).put(0, ok ? 1 : 0);
                            return null;
                        }
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) return false;
                        if (type == int.class) return 0;
                        if (type == float.class) return 0f;
                        return type == String.class ? "" : null;
                    });
            GL20 gl = Gdx.gl;
            // The FPS overlay's GLProfiler sets Gdx.gl from Gdx.graphics.getGL20().
            Gdx.graphics = new MockGraphics() {
                @Override
                public GL20 getGL20() {
                    return gl;
                }
            };
        }
    }

    protected static void wipeSaves() {
        boot();
        // Headless is not the desktop type, so the files are local: p1..p6 in the assets folder.
        for (int i = 1; i <= 6; i++) {
            Gdx.files.local("p" + i).delete();
        }
    }

    /**
     * Makes the platform's ad manager a recorder of the calls it gets; with grantRewards it also
     * grants each reward video at once.
     */
    protected static void recordAds(boolean grantRewards) {
        // Cleared first, so the list holds only calls made after this install.
        ads.clear();
        Sdk.instance.adHub.setAdController((AdController) Proxy.newProxyInstance(AdController.class.getClassLoader(),
                new Class[]{AdController.class}, (p, m, a) -> {
                    ads.add(m.getName());
                    // The reward is granted inside the show call, before it returns to the game.
                    if (grantRewards && m.getName().equals("showRewardVideoAsync")) Sdk.instance.adHub.onRewardGranted();
                    // Only void, object and boolean methods can be answered. A proxy returning
                    // null for another primitive return type throws.
                    return m.getReturnType() == boolean.class ? false : null;
                }));
    }

    /**
     * Runs the game for the given seconds of game time, 30 frames a second.
     */
    protected static void step(float seconds) {
        // Counts frames by adding 1/30 to a float, so step(4) runs about 120 frames and step(0.1f)
        // about 3.
        for (float t = 0; t < seconds; t += 1 / 30f) {
            // Runnables posted from other threads, such as network callbacks, run only here, since
            // the backend runs no loop of its own.
            app.executeRunnables();
            // Gives asset loading up to 16 ms per frame.
            AppGlobals.assets.update(16);
            game.stage.act(1 / 30f);
            game.stage.draw();
            // Saving every frame means a later start() reads whatever state the test just
            // produced.
            game.prefs.saveAll();
        }
    }

    protected static SceneGroup scene() {
        return game.stage.getCurrentScene();
    }

    /**
     * Taps the middle of the actor through the stage, as a finger would.
     */
    protected static void tap(Actor actor) {
        // Touch events take screen coordinates, so the actor's middle is converted twice, via the
        // stage.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        game.stage.stageToScreenCoordinates(p);
        game.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        game.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        step(0.1f);
    }

    protected static void key(int keycode) {
        game.stage.keyUp(keycode);
        step(0.1f);
    }

    /**
     * The first image on the stage showing the picture at this path, or null.
     */
    protected static Image image(String path) {
        // Matching is by identity, so this finds an image only if loadDrawable returns the same
        // instance the image holds.
        Drawable drawable = AppGlobals.skin.loadDrawable(path);
        for (Actor actor : all(game.stage.getRoot(), new Array<>())) {
            if (actor instanceof Image && ((Image) actor).getDrawable() == drawable) return (Image) actor;
        }
        return null;
    }

    /**
     * The first label on the stage whose text holds this text, or null.
     */
    protected static Label label(String text) {
        for (Actor actor : all(game.stage.getRoot(), new Array<>())) {
            if (actor instanceof Label && ((Label) actor).getText().toString().contains(text)) return (Label) actor;
        }
        return null;
    }

    /**
     * Depth-first, each parent before its children, so "first" means first in this order.
     */
    private static Array<Actor> all(Group group, Array<Actor> out) {
        for (Actor child : group.getChildren()) {
            out.add(child);
            if (child instanceof Group) all((Group) child, out);
        }
        return out;
    }
}
