package app.core.base;

import app.AppGlobals;
import app.platform2.PlatformUtils;

import com.badlogic.gdx.C;

/**
 * The platform as the game sees it. This plain one is the desktop's: no ad SDK, rating opens the
 * store link, sharing and events are only logged. Android overrides it.
 */
public class BaseAdapter {

    /**
     * Runs once the user has agreed to the privacy terms.
     */
    public void init() {
        AppGlobals.log("platform init");
    }

    public void rate() {
        // Rating opens the store link from C, so it works without any platform SDK.
        PlatformUtils.openUrl(C.store_url);
    }

    public void share(String text, String url) {
        AppGlobals.log("share: " + text + " " + url);
    }

    /**
     * Desktop has nothing to do here; the game calls this from its resume().
     */
    public void onResume() {
    }

    public void logEvent(String event) {
        AppGlobals.log("event: " + event);
    }
}
