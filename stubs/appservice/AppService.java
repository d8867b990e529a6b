// Stand-in for the app service at AppConfig.baseUrl, whose host can't be reached: a small HTTP
// server on 127.0.0.1. It answers the three feed GETs (app_link/<feed>/<app id>) from a data file
// (apps.json beside this file), keeps the registration POSTs (GS/romantic_apps) it gets, and
// serves the files beside the data file (icons, privacy page). "{base}" in the data stands for
// this server's address.
package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppService {
    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    private final File dataFile;
    private final HttpServer server;

    public AppService(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json";
        byte[] body = null;
        try {
            if (exchange.getRequestMethod().equals("POST") && path.equals("/GS/romantic_apps")) {
                registrations.add(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/app_link/")) {
                // The exit feed's path has "//" before the app id.
                String[] parts = path.substring("/app_link/".length()).split("/+");
                JSONObject feeds = new JSONObject(read(dataFile)).optJSONObject(parts[1]);
                if (feeds != null && feeds.has(parts[0])) {
                    body = feeds.get(parts[0]).toString().replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                File file = new File(dataFile.getParentFile(), path);
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    type = path.endsWith(".png") ? "image/png" : "text/html";
                }
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }
}
