/*
 * Checks how the game page's client routes requests through the cache interceptor, using a local
 * HTTP server. Each test starts the app, then a server that records every request's Referer and
 * always answers the same JSON marked no-store. Requests are made by calling the page's
 * WebViewClient directly, as the engine would, and the server is stopped after each test.
 */
package com.eltavel.nslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CacheTest extends StartedApp {
    private static final byte[] BODY = "{\"level\":1}".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;
    /**
     * Referer of each request that reached the server, in arrival order; its size is the number of
     * network fetches.
     */
    private final List<String> referers = new ArrayList<>();

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            referers.add(exchange.getRequestHeaders().getFirst("Referer"));
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // no-store would forbid caching, yet the test below still gets the body after the
            // server stops, so it asserts that the cache keeps the response anyway.
            exchange.getResponseHeaders().add("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String request(String path) throws IOException {
        WebResourceResponse response = activity.mWebView.getWebViewClient()
                .shouldInterceptRequest(activity.mWebView, base + path);
        return response == null ? null : new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void jsonIsFetchedOnceThenServedFromDiskAndHtmlIsNotIntercepted() throws IOException {
        assertNull(request("/index.html"));
        assertEquals("{\"level\":1}", request("/data/level.json"));
        assertEquals(List.of(lastUrl()), referers);
        // With the server gone, the same body can only come from the disk cache.
        server.stop(0);
        assertEquals("{\"level\":1}", request("/data/level.json"));
    }

    @Test
    public void toClearnCacheSendsTheNextRequestToTheServer() throws IOException {
        request("/data/level.json");
        bridge.toClearnCache();
        request("/data/level.json");
        // Two fetches: clearing emptied the cache, so the second request went to the network
        // again.
        assertEquals(2, referers.size());
    }
}
