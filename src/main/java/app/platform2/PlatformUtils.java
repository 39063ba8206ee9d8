/*
 * Static helpers that ask libGDX which platform is running, classify key codes and strings, open
 * links, and resize the desktop window to the next preset computed by ScreenConfig. They keep no
 * state of their own, but openUrl and isHighDensity read or write fields in AppGlobals and
 * AdState.
 */
package app.platform2;

import app.util.text.UrlValidator;
import app.AppGlobals;
import app.core.AdState;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

/**
 * 平台工具类
 */
public class PlatformUtils {

    public static boolean isDesktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static boolean isIOS() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean isAndroid() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean isBackKey(int code) {
        // Both the desktop Escape key and the Android Back key count as back.
        return Keys.ESCAPE == code || Keys.BACK == code;
    }

    public static boolean isJsonObject(String text) {
        if (text == null)
            return false;
        // The trimmed text only has to start with '{' and end with '}'; nothing is parsed, so
        // "{x}" passes.
        if ((text = text.trim()).startsWith("{") && text.endsWith("}")) {
            return true;
        }
        return false;
    }

    public static void openUrl(String url) {
        AppGlobals.log("openUri: " + url);
        // The flag is raised before validation, so it is set even when the URL is rejected and
        // nothing opens.
        AdState.openingUrl = true;
        if (UrlValidator.isValid(url))
            Gdx.net.openURI(url);
    }

    public static boolean isHighDensity() {
        return AppGlobals.density >= 2;
    }

    public static void applyWindowMode() {
        // Each call moves to the next preset cyclically, 0→1→2→0, and the window then takes the
        // newly computed size.
        ScreenConfig.nextDevice();
        Gdx.graphics.setWindowedMode(ScreenConfig.getWidth(), ScreenConfig.getHeight());
        System.out.println("device:"
                + ScreenConfig.getWidth()
                + "," + ScreenConfig.getHeight());
    }

}
