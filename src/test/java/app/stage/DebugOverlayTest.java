/*
 * In a debug build an overlay stays the top child of the stage root on every screen. It shows FPS
 * and each screen's own items, and toasts appear in it. Once 移除load removes the overlay, toasts
 * show nothing. A release flag sent through onServerMessage gives a start with no overlay, and
 * reset at the end puts the debug build back for later tests.
 */
package app.stage;

import app.AppGlobals;
import app.GameTest;
import app.common.crypto.StringCipher;
import app.menu.MainMenuScreen;
import app.scene.AppContext;
import app.waste.KindMenuScreen;

import org.junit.Test;

import static org.junit.Assert.*;

public class DebugOverlayTest extends GameTest {

    @Test
    public void debugBuildShowsOverlayWithEachScreensItems() {
        wipeSaves();
        start();
        step(0.5f);
        tap(image("res/rainbow/zc_yes.png"));
        step(4f);
        UiStage stage = AppGlobals.stage;
        assertTrue(scene() instanceof MainMenuScreen);
        assertSame(stage.overlay, stage.getRoot().getChildren().peek());
        assertNotNull(label("FPS:"));
        assertNotNull(label("写入"));
        AppGlobals.toast("toast1");
        assertNotNull(label("toast1"));

        // After the new screen comes in, the overlay is still on top, the main menu's item is
        // gone, and the guide's item goes back to the menu.
        stage.replaceScene(new KindMenuScreen());
        step(0.5f);
        assertSame(stage.overlay, stage.getRoot().getChildren().peek());
        assertNull(label("写入"));
        tap(label("哈哈哈"));
        assertTrue(scene() instanceof MainMenuScreen);

        tap(label("移除load"));
        assertFalse(stage.overlay.hasParent());
        AppGlobals.toast("toast2");
        assertNull(label("toast2"));

        // a release build has no overlay
        AppContext.config.onServerMessage(new StringCipher("1").encodeToString("{\"release\":true}"));
        step(0.1f);
        start();
        step(4f);
        assertTrue(scene() instanceof MainMenuScreen);
        assertNull(label("FPS:"));
        AppContext.config.reset();
        step(0.1f);
    }
}
