/*
 * Stand-in for the two servers that the app names: the theme config server
 * (http://api.theme-config.example) and the ad server (http://api.adnetwork.example).
 * Run: java stubs/StandInServer.java [data folder, default stubs]
 * It listens on the loopback address at a free port and prints "HOST PORT" first; the app reaches
 * it with -Dhttp.proxyHost=HOST -Dhttp.proxyPort=PORT. The data files are read on each request:
 * - theme-config.properties: the four flags per version code ("VERSION.flag=true"), with the
 *   answer for any other version under "default.";
 * - ads.json: the ad entries that GET /platform/config answers;
 * - cover.png: the ads' cover image, GET /images/cover.png.
 * GET /v3/event/click and /v3/event/impression answer 200 and print their request line.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class StandInServer {
    static final String[] FLAGS = { "back_show_interstitial_ad", "share_show_interstitial_ad",
            "shuffle_dialog_at_top", "shuffle_dialog_back_key_valid" };
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Paths.get(args.length > 0 ? args[0] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v0/theme/configuration", StandInServer::configuration);
        server.createContext("/platform/config", e -> send(e, "application/json", Files.readAllBytes(data.resolve("ads.json"))));
        server.createContext("/images/cover.png", e -> send(e, "image/png", Files.readAllBytes(data.resolve("cover.png"))));
        server.createContext("/v3/event/", e -> {
            System.out.println(e.getRequestMethod() + " " + e.getRequestURI());
            send(e, "text/plain", new byte[0]);
        });
        server.start();
        System.out.println(server.getAddress().getAddress().getHostAddress() + " " + server.getAddress().getPort());
    }

    static void configuration(HttpExchange exchange) throws IOException {
        Properties flags = new Properties();
        try (Reader in = Files.newBufferedReader(data.resolve("theme-config.properties"))) {
            flags.load(in);
        }
        String query = exchange.getRequestURI().getQuery();
        String version = query != null && query.startsWith("version_code=") ? query.substring(13) : "";
        String prefix = flags.stringPropertyNames().stream().anyMatch(k -> k.startsWith(version + ".")) ? version : "default";
        StringBuilder json = new StringBuilder();
        for (String flag : FLAGS) {
            json.append(json.length() == 0 ? "{" : ",").append('"').append(flag).append("\":")
                    .append(Boolean.parseBoolean(flags.getProperty(prefix + "." + flag)));
        }
        send(exchange, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
