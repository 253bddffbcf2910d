/*
 * Stand-in for the app's remote-configuration server, which SplashActivity POSTs to
 * (R.string.damalekLackin + package + ".json"): a small local HTTP server on the JDK's
 * com.sun.net.httpserver that serves the JSON files of a folder. It runs on the host JVM, not in
 * the app. Start it with (after a build):
 *   java -cp target/classes configserver.ConfigServer [port=18080] [folder=stubs/configserver]
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Serves GET or POST /NAME.json with the file NAME.json of the folder; 404 for anything else. */
public final class ConfigServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/configserver");
        start(port, dir);
        System.out.println("config server: http://127.0.0.1:" + port + "/ serving " + dir.getAbsolutePath());
    }

    /** Starts serving dir on the loopback port (0 = any free port); stop it with stop(0). */
    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                while (body.read() != -1) {
                    // the request's form parameters are read and not needed
                }
            }
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File(dir, name);
            if (!name.endsWith(".json") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] json = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
        });
        server.start();
        return server;
    }
}
