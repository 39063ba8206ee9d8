/*
 * Checks the remote config fetch against a local HTTP server started once for the class. The
 * server counts its requests and answers with whatever json holds at the time. waitFor sleeps and
 * steps frames in turn, so an answer that arrives on another thread gets applied by the game loop.
 * The tests cover one fetch per day and its storage, bad answers, a refused connection, reset, and
 * the date-changed flag driven by onServerMessage.
 */
package app.prefs;

import app.AppGlobals;
import app.GameTest;
import app.common.crypto.StringCipher;
import app.scene.AppContext;
import app.server.ConfigServer;

import com.badlogic.gdx.C;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

public class RemoteConfigTest extends GameTest {
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it.
     */
    static volatile String json = "{}";
    /**
     * Counted on the server's thread and read by the test, hence atomic.
     */
    static final AtomicInteger requests = new AtomicInteger();
    static HttpServer server;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back from getAddress.
        server = ConfigServer.start(0, () -> {
            requests.incrementAndGet();
            return json;
        });
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, about 4 s of sleep, then a last 0.2 s so the applied result
        // reaches the screens.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            step(1 / 30f);
        }
        step(0.2f);
    }

    /** A start as a release build, with the config address on the test's server. */
    static void startRelease(int port) {
        start();
        // Set after start returns, so they are in place for the fetch that follows the consent
        // tap.
        C.release = true;
        C.cfg_url = "http://localhost:" + port + "/config";
    }

    @Test
    public void releaseFetchesOncePerDayKeepsItAndClearRestoresLocal() throws Exception {
        int port = server.getAddress().getPort();
        wipeSaves();
        json = "{\"review\":true}";
        requests.set(0);
        startRelease(port);
        step(0.5f);
        tap(image("res/rainbow/zc_yes.png"));
        waitFor(() -> C.review);
        assertTrue(C.review);
        step(4f);
        // a restart the same day fetches nothing and applies the stored config
        startRelease(port);
        step(4f);
        // Both starts together made a single request: the second start on the same day used the
        // stored answer.
        assertEquals(1, requests.get());
        assertTrue(C.review);

        // bad and empty answers leave the config
        for (String bad : new String[]{"[1]", ""}) {
            json = bad;
            int n = requests.get();
            AppContext.config.fetchRemote();
            waitFor(() -> requests.get() > n);
            assertTrue(C.review);
        }
        AppGlobals.logger.clear();
        // The socket is closed when the try ends, which leaves a port with nothing listening, so
        // the fetch fails to connect and logs an error.
        try (ServerSocket closed = new ServerSocket(0)) {
            C.cfg_url = "http://localhost:" + closed.getLocalPort() + "/config";
        }
        AppContext.config.fetchRemote();
        waitFor(() -> AppGlobals.logger.lines.contains("remote config error:2", false));
        assertTrue(AppGlobals.logger.lines.contains("remote config error:2", false));
        assertTrue(C.review);

        // reset drops the stored config right away, and a later start does not bring it back.
        AppContext.config.reset();
        assertFalse(C.review);
        step(0.1f);
        start();
        assertFalse(C.review);
    }

    @Test
    public void dateChangesUntilAnObjectIsReceivedAndAgainAfterReset() {
        wipeSaves();
        start();
        // Messages are encoded with key "1", as ConfigServer encodes them.
        StringCipher cipher = new StringCipher("1");
        assertTrue(AppContext.config.isDateChanged());
        AppContext.config.onServerMessage(cipher.encodeToString("not an object"));
        // A text that is not a JSON object leaves the date marked as changed. Only "{}" clears it,
        // and that survives a restart until reset.
        assertTrue(AppContext.config.isDateChanged());
        AppContext.config.onServerMessage(cipher.encodeToString("{}"));
        assertFalse(AppContext.config.isDateChanged());
        step(0.1f);
        start();
        assertFalse(AppContext.config.isDateChanged());
        AppContext.config.reset();
        assertTrue(AppContext.config.isDateChanged());
    }
}
