/*
 * Checks three start-up rules: preference files are named by prefix plus registration order and
 * written enciphered, only when marked dirty; the channel text fills the static config fields,
 * including values that hold '='; and loadDir queues only the files of a folder that match the
 * given suffix.
 */
package app;

import app.game.GameState;
import app.prefs.PrefFiles;
import app.prefs.PrefManager;

import com.badlogic.gdx.C;

import org.junit.Test;

import static org.junit.Assert.*;

public class RulesTest extends GameTest {

    @Test
    public void prefFilesAreNamedByOrderAndRoundTripThroughTheCipher() {
        start();
        // Removing leftovers from earlier runs lets the exists and read checks see only what this
        // run writes.
        PrefFiles.resolve("t1").delete();
        PrefFiles.resolve("t2").delete();
        PrefManager manager = new PrefManager("t");
        GameState first = new GameState();
        GameState second = new GameState();
        // Registration order picks the file: first writes t1, second writes t2.
        manager.register(first);
        manager.register(second);
        first.refresh();
        second.refresh();
        second.agreed = true;
        second.setSoundOn(false);
        second.markDirty();
        manager.saveAll();
        // first was never marked dirty, so saveAll writes nothing for it.
        assertFalse(PrefFiles.resolve("t1").exists());
        // The plain field name must not appear, showing the file content is enciphered.
        assertFalse(PrefFiles.resolve("t2").readString("UTF-8").contains("agreed"));

        GameState again = new GameState();
        PrefManager other = new PrefManager("t");
        // A throwaway state is registered first so that again lands in slot two and reads t2.
        other.register(new GameState());
        other.register(again);
        again.refresh();
        assertTrue(again.agreed);
        assertFalse(again.isSoundOn());
    }

    @Test
    public void channelConfigFillsC() {
        // Blanking the field first proves that start refills it rather than an earlier run.
        C.ua_url = "";
        start();
        assertEquals("http://localhost/ua.html", C.ua_url);
        assertEquals("and_1.0", C.game_channel_version);
        // a value holding '=' is kept whole
        assertEquals("market://details?id=com.example.binsort", C.store_url);
        assertTrue(C.test_ad);
    }

    @Test
    public void loadDirLoadsEveryFileOfTheFolder() {
        start();
        AppGlobals.assets.loadDir("res/laji_game/", ".png");
        AppGlobals.assets.finishLoading();
        assertTrue(AppGlobals.assets.isLoaded("res/laji_game/bucket4.png"));
        // Same folder, but the .jpg does not match the suffix and stays unloaded.
        assertFalse(AppGlobals.assets.isLoaded("res/laji_game/bg2.jpg"));
    }
}
