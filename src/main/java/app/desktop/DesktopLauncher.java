/*
 * Starts the game on desktop with the plain BaseAdapter, so ad calls are only logged. The
 * display's resolution goes into ScreenConfig, and the window size is read back from it
 * afterwards.
 */
package app.desktop;

import app.SortGame;
import app.core.base.BaseAdapter;
import app.platform2.ScreenConfig;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a phone-shaped window sized from ScreenConfig.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Graphics.DisplayMode mode = Lwjgl3ApplicationConfiguration.getDisplayMode();
        ScreenConfig.viewWidth = mode.width;
        ScreenConfig.viewHeight = mode.height;
        ScreenConfig.applyDevice(1);

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("垃圾分类");
        // The window size is read only after ScreenConfig has the display size and the device
        // setting.
        config.setWindowedMode(ScreenConfig.getWidth(), ScreenConfig.getHeight());
        // Sdk.channel is never set here, so GameConfig loads channel 0.
        new Lwjgl3Application(new SortGame(new BaseAdapter()), config);
    }
}
