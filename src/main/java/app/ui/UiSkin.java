package app.ui;

import app.AppGlobals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The game's skin: image drawables by asset path (plus the plain "white" and "black"), .fnt label
 * styles by path, and TrueType styles made with FreeType for any size.
 */
public class UiSkin extends Skin {
    private final ObjectMap<String, FreeTypeFontGenerator> generators = new ObjectMap<>();
    private final ObjectMap<String, BitmapFont> ttfFonts = new ObjectMap<>();

    public UiSkin() {
        addPlain("white", Color.WHITE);
        addPlain("black", Color.BLACK);
    }

    private void addPlain(String name, Color color) {
        // This is a 4x4 solid square, stretched wherever a plain colour block is drawn.
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        // The pixels are now in the texture, so the pixmap is no longer needed.
        pixmap.dispose();
        add(name, new TextureRegionDrawable(texture), Drawable.class);
    }

    /**
     * A path is loaded through the asset manager on first use and kept under its path.
     */
    public Drawable loadDrawable(String path) {
        // The drawable is cached under the path itself, so the same path always gives the same
        // drawable.
        if (!has(path, Drawable.class)) {
            if (!AppGlobals.assets.isLoaded(path)) {
                AppGlobals.assets.load(path, Texture.class);
                // This blocks until this one texture is loaded, so the first use of an image can
                // stall a frame.
                AppGlobals.assets.finishLoadingAsset(path);
            }
            Texture texture = AppGlobals.assets.get(path, Texture.class);
            // Linear filtering smooths the image when the viewport scales it to the screen.
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            add(path, new TextureRegionDrawable(texture), Drawable.class);
        }
        return getDrawable(path);
    }

    /**
     * Each call gets its own style, so a caller may change its colour; the font is shared.
     */
    public Label.LabelStyle getTtfStyle(String ttfPath, int size) {
        // Fonts are cached by path and size, for example "a.ttf:24". Generators are cached by
        // path, so one file serves every size.
        String key = ttfPath + ":" + size;
        BitmapFont font = ttfFonts.get(key);
        if (font == null) {
            FreeTypeFontGenerator generator = generators.get(ttfPath);
            if (generator == null) {
                // Generators stay open because incremental fonts draw new glyphs from them later.
                generator = new FreeTypeFontGenerator(Gdx.files.internal(ttfPath));
                generators.put(ttfPath, generator);
            }
            FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
            p.size = size;
            // Glyphs are made as text needs them, since the labels are Chinese.
            p.incremental = true;
            font = generator.generateFont(p);
            ttfFonts.put(key, font);
        }
        return new Label.LabelStyle(font, Color.WHITE);
    }

    public void addFont(String name, BitmapFont font) {
        // The style is stored under the name, with white text.
        add(name, new Label.LabelStyle(font, Color.WHITE));
    }
}
