package app.server;

import app.common.crypto.StringCipher;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Stand-in for the game's config server (C.cfg_url): GET /config answers a JSON object encoded as
 * ChannelPrefs.onServerMessage decodes it. Run with a JSON file (read at each request) as the
 * argument; the port is the system property config.port (default 8765).
 */
public class ConfigServer {

    public static HttpServer start(int port, Callable<String> json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            try {
                byte[] body = new StringCipher("1").encodeToString(json.call()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args[0]).toAbsolutePath();
        int port = Integer.getInteger("config.port", 8765);
        start(port, () -> new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        System.out.println("config server: http://localhost:" + port + "/config serves " + file);
    }
}
