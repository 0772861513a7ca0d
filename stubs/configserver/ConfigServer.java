/*
 * Stand-in for the ad/promo config server (the backend of AdActivity.fetchAdConfig, not served):
 * a small HTTP server on this machine's loopback that answers ApiService's GET /config with the
 * JSON file config.json kept beside this file.
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {

    public static final String CONFIG_FILE = "stubs/configserver/config.json";

    /**
     * Starts serving on the given loopback port (0 picks a free one); the file is read per request.
     */
    public static HttpServer start(int port, String configFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get(configFile));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Arguments: [port, default 8089] [config file]. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : CONFIG_FILE);
        System.out.println("config server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
