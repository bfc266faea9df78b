/*
 * A plain stand-in for the Doom server, which can't be had here and is not rebuilt: it answers 200
 * to each POST and prints its path and size, and the JSON of a single message (/doom/single).
 * Start it with the JDK alone: java stubs/DoomServerStub.java 18080
 */

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class DoomServerStub {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream input = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path + " " + body.size() + " bytes"
                + ("/doom/single".equals(path) ? " " + new String(body.toByteArray(), StandardCharsets.UTF_8) : ""));
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Doom server stand-in listening on 127.0.0.1:" + port);
    }
}
