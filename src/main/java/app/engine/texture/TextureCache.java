package app.engine.texture;

/**
 * A place for textures loaded outside the asset manager; SplashBackdrop makes one and keeps none.
 */
public class TextureCache {
}
