/*
 * Lets callers queue an asset by its path alone and defer work until the queue has finished
 * loading. Callbacks passed to whenLoaded wait until an update() call reports everything loaded;
 * they then run once each and are dropped.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

/**
 * The asset manager behind AppGlobals.assets: loads by path with the type taken from the
 * extension, loads whole folders, and runs callbacks once the queue is empty.
 */
public class GameAssets extends AssetManager {
    private final Array<Runnable> whenDone = new Array<>();

    public void load(String path) {
        load(path, typeOf(path));
    }

    public void loadDir(String dir, String suffix) {
        for (FileHandle file : Gdx.files.internal(dir).list(suffix)) {
            load(file.path());
        }
    }

    public void whenLoaded(Runnable callback) {
        whenDone.add(callback);
    }

    @Override
    public synchronized boolean update() {
        boolean done = super.update();
        if (done && whenDone.notEmpty()) {
            // The list is copied and cleared before the callbacks run, so a callback that calls
            // whenLoaded again adds to the fresh list and waits for the next finished update.
            Array<Runnable> run = new Array<>(whenDone);
            whenDone.clear();
            for (Runnable r : run) {
                r.run();
            }
        }
        return done;
    }

    /**
     * The extension picks the loader: "x.fnt" gives BitmapFont, "click.mp3" gives Sound, and
     * "bg.png" or any other ending gives Texture.
     */
    static Class<?> typeOf(String path) {
        if (path.endsWith(".fnt")) {
            return BitmapFont.class;
        }
        if (path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".ogg")) {
            return Sound.class;
        }
        return Texture.class;
    }
}
