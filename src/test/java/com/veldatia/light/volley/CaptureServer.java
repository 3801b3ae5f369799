/*
 * Runs a local HTTP server that stores the method, URI, content type and body of the last request
 * it gets, and answers every path with one fixed status and JSON body. The constructor starts the
 * server and sets the light.api.base system property to its port, so requests built after it go to
 * this server; stop() shuts it down.
 */
package com.veldatia.light.volley;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A one-endpoint HTTP server on 127.0.0.1 for the request and keyboard tests: it records the last
 * request and answers every path with the given status and body. start() points light.api.base at
 * it.
 */
public class CaptureServer {
    /**
     * These fields are volatile because the server's handler thread writes them and the test
     * thread reads them.
     */
    volatile String method;
    volatile String uri;
    volatile String contentType;
    volatile String body;
    private final HttpServer server;

    public CaptureServer(final int status, final String reply) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the body, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // All four fields are set before the reply is sent, so they are already in place when
            // the client sees the response.
            body = out.toString("UTF-8");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            uri = exchange.getRequestURI().toString();
            method = exchange.getRequestMethod();
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is the byte count of the UTF-8 reply, which differs from the character
            // count once the reply holds Chinese text.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        // The port is read only after the server is bound; each new server overwrites the
        // property, so it points at the newest one.
        System.setProperty("light.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still running.
        server.stop(0);
    }
}
