package com.clj.blesample.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's update server (http://updates.example:8089/apk/...): a small file server on
 * this machine that serves the folder stubs/host/update (config.txt with the newest version number,
 * and the apk files) under /apk/. The run's JVM hosts file (stubs/host/hosts, set in pom.xml) points
 * updates.example at 127.0.0.1, so the app's own URLs reach it and no run calls an outside address.
 */
public class UpdateServer {
    private static HttpServer server;

    public static synchronized void up(File folder) throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/apk/", exchange -> {
            File f = new File(folder, exchange.getRequestURI().getPath().substring("/apk/".length()));
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
