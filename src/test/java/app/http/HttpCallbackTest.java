/*
 * Checks how HttpClient reports failures: requests to a local config server and to a closed port
 * end in onError with a code per case, and failed maps exception types to codes. Results reach the
 * callback only when the game loop runs its posted runnables, so get keeps stepping frames until a
 * new code arrives.
 */
package app.http;

import app.GameTest;
import app.server.ConfigServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class HttpCallbackTest extends GameTest {
    final List<Integer> codes = new ArrayList<>();
    /**
     * volatile because the server thread reads the body while the test thread changes it.
     */
    volatile String body = "";

    /**
     * Waits up to 200 polls of 20 ms, stepping one frame each so posted callbacks run, until a new
     * code is added.
     */
    void get(String url, HttpCallback callback) throws InterruptedException {
        int n = codes.size();
        new HttpClient().sendGet(url, callback);
        for (int i = 0; i < 200 && codes.size() == n; i++) {
            Thread.sleep(20);
            step(1 / 30f);
        }
    }

    @Test
    public void errorsArriveWithTheirCodesOnTheRenderThread() throws Exception {
        start();
        // Port 0 lets the system pick a free port, read back from the server address.
        HttpServer server = ConfigServer.start(0, () -> body);
        String base = "http://localhost:" + server.getAddress().getPort();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(int code) {
                codes.add(code);
            }

            @Override
            public void onSuccess(String value) {
                // Any success reaching the callback throws out of step and fails the run, since
                // every request here must fail.
                throw new IllegalStateException(value);
            }
        };
        get(base + "/none", callback);
        get(base + "/config", callback);
        // An empty body gave code 7; a body of {} gives code 6.
        body = "{}";
        get(base + "/config", callback);
        server.stop(0);
        // Opening and closing a socket yields a free port with nothing listening, so the request
        // ends in code 2.
        try (ServerSocket closed = new ServerSocket(0)) {
            base = "http://localhost:" + closed.getLocalPort();
        }
        get(base + "/config", callback);
        // These calls post their results: UnknownHostException gives 1, SocketTimeoutException 3
        // and IOException 8.
        callback.failed(new UnknownHostException());
        callback.failed(new SocketTimeoutException());
        callback.failed(new IOException());
        // The three codes are not there yet because they arrive only when a frame runs the posted
        // work.
        assertEquals(Arrays.asList(4, 7, 6, 2), codes);
        step(0.1f);
        assertEquals(Arrays.asList(4, 7, 6, 2, 1, 3, 8), codes);
    }
}
