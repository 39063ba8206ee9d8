package app.engine.texture;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

/**
 * Texture data straight from a file, without the asset manager.
 */
public class TextureLoader {
    public static TextureData loadData(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        return TextureData.Factory.loadFromFile(file, format, useMipMaps);
    }
}
