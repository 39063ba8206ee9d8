/*
 * Stage that keeps a stack of SceneGroup screens under the root, with the FpsOverlay above them.
 * The constructor makes it the input processor and catches the back key. resize updates the
 * viewport, copies the world size into AppGlobals and lays out the overlay again. replaceScene
 * starts a new stack with one scene, enqueueScene pushes on top, and popScene pops but never the
 * base scene. Windows are plain root children outside the stack.
 */
package app.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.LinkedList;

import app.AppGlobals;

public abstract class UiStage extends Stage {
    /*每次resize刷新一下*/
    float worldWidth;
    /**
     * Both are zero until the first resize and then match AppGlobals.width and height.
     */
    float worldHeight;

    //当前显示的页面
    private SceneGroup currentScene;

    /**
     * Scenes added by replaceScene or enqueueScene, oldest first; the first is the base scene.
     */
    private final LinkedList<Group> sceneStack = new LinkedList<>();

    protected FpsOverlay overlay;

    public UiStage(Viewport viewport) {
        super(viewport);
        getRoot().setName("ROOT");
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        overlay = new FpsOverlay();
    }

    public void resize(int width, int height) {
        Viewport viewport = getViewport();
        // Passing true centres the camera on the world.
        viewport.update(width, height, true);

        worldWidth = AppGlobals.width = viewport.getWorldWidth();
        worldHeight = AppGlobals.height = viewport.getWorldHeight();

        AppGlobals.log("resize world:" + worldWidth + "," + worldHeight);

        getRoot().setSize(worldWidth, worldHeight);

        overlay.setSize(worldWidth, worldHeight);
        overlay.layout();

        // scale is the long side over the short side in either orientation, e.g. 1080x1920 gives
        // about 1.78.
        if (AppGlobals.width > AppGlobals.height) {
            AppGlobals.scale = AppGlobals.width / AppGlobals.height;
        } else {
            AppGlobals.scale = AppGlobals.height / AppGlobals.width;
        }
    }

    /*--- window handler ---*/

    public void addWindow(Group group) {
        addActor(group);
    }

    public void replaceScene(SceneGroup scene) {
        // Clears the root too, so windows are removed along with the scenes; a shown overlay comes
        // back on top with the new scene's debug items.
        boolean debug = overlay.hasParent();
        clearScenes();
        addActor(scene);
        sceneStack.add(scene);
        // Only set here; enqueueScene and popScene leave it on the base scene.
        currentScene = scene;
        if (debug) {
            overlay.clearMessages();
            showFps();
            if (scene instanceof Task) ((Task) scene).run();
        }
    }

    public SceneGroup getCurrentScene() {
        return currentScene;
    }

    public void clearScenes() {
        if (!sceneStack.isEmpty()) {
            for (Group scene : sceneStack) {
                scene.remove();
            }
            sceneStack.clear();
        }
        Group root = getRoot();
        // Removing the root's children and listeners also drops windows and anything else attached
        // to the root directly.
        root.clearChildren();
        root.clearListeners();
        unfocusAll();
    }

    public void enqueueScene(SceneGroup scene) {
        addActor(scene);
        sceneStack.addLast(scene);
    }

    public void popScene() {
        // With one or no scene nothing happens, so the base scene stays.
        if (sceneStack.size() < 2) {
            return;
        }

        Group scene = sceneStack.removeLast();
        scene.remove();
    }

    public void recreateCurrentScene() {
        //从根actor中寻找唯一的scene
        Group root = getRoot();
        // After replaceScene, child 0 is the base scene; if the first child is anything else,
        // nothing is recreated.
        Actor first = root.getChild(0);
        if (first instanceof SceneGroup) {
            try {
                Class<? extends Actor> type = first.getClass();
                // Uses the public no-argument constructor, which the scene class must have.
                Constructor constructor = ClassReflection.getConstructor(type);

                // A fresh instance starts with new state and goes through onCreate again.
                Object scene = constructor.newInstance();

                replaceScene((SceneGroup) scene);

            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFpsFont(String path, int size, Color color) {
        overlay.init(path, size, color);
    }

    public void showMessage(String text, Runnable task) {
        overlay.addMessage(text, task);
    }

    public void showFps() {
        // The logger is cleared each time the overlay is shown or toggled.
        AppGlobals.logger.clear();
        // Added last so it draws above the scenes; replaceScene adds it again on top.
        addActor(overlay);
        overlay.layout();
    }

    public void hideFps() {
        overlay.remove();
    }

    public void toggleFps() {
        AppGlobals.logger.clear();
        if (overlay.hasParent()) {
            hideFps();
        } else {
            showFps();
        }
    }

    public void showTempMessage(String ms) {
        overlay.addTempMessage(ms);
    }

}
