package com.jalnotia.learnenglish;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The one local server that stands for every remote host: the build points the download setting
 * (download.base.url) and Java's HTTP proxy at its port, so requests keep their paths and arrive
 * here. Files are served by path; anything else answers 404.
 */
public class TestServer implements AutoCloseable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Requests wait until this opens. */
    public volatile CountDownLatch gate = new CountDownLatch(0);
    private final HttpServer server;

    public TestServer() throws IOException {
        int port = Integer.parseInt(System.getProperty("test.server.port", "18089"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
