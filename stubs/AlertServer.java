// Stand-in for the alert server, which can't be had here. It listens on loopback at the port of
// the app's alert_server_url, answers each POST with 200 and prints its body as one line.
// Start: java stubs/AlertServer.java [port, 8765 when not given]
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AlertServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post) {
                System.out.println(body.replace("\r", " ").replace("\n", " "));
            }
            exchange.sendResponseHeaders(post ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Alert server listening on http://localhost:" + port + "/");
    }
}
