/*
 * A scene group that shows the splash background stretched to the full app size, with the logo
 * centered on it. Each texture is built directly from its file through TextureData, not through
 * the shared asset loading.
 */
package app.scene;

import app.AppGlobals;
import app.stage.SceneGroup;
import app.engine.texture.TextureCache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class SplashBackdrop extends SceneGroup {

    private TextureCache cache;

    public SplashBackdrop() {
        cache = new TextureCache();

        {
            Actor img = addImage("res/rainbow/rb_bg.png", this);
            img.setSize(AppGlobals.width, AppGlobals.height);
        }

        {
            Actor img = addImage("res/rainbow/rb_logo.png", this);
            // With Align.center, the given point becomes the logo's center rather than its
            // bottom-left corner.
            img.setPosition(AppGlobals.width / 2f, AppGlobals.height / 2f, Align.center);
        }

    }

    Actor addImage(String path, Group parent) {
        FileHandle fh = Gdx.files.internal(path);
        // No pixel format is forced, and mipmaps are off.
        TextureData data = TextureData.Factory.loadFromFile(fh, null, false);
        // Each call creates a fresh Texture, which holds GPU memory until it is disposed.
        Texture tex = new Texture(data);
        Image image = new Image(tex);
        parent.addActor(image);
        return image;
    }
}
