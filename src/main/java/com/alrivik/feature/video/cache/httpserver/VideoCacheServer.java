package com.alrivik.feature.video.cache.httpserver;

/**
 * The video cache's name for the local http server: ensureStarted starts it unless it runs.
 */
public final class VideoCacheServer {
    private VideoCacheServer() {
    }

    public static void ensureStarted() {
        HttpServer.start();
    }
}
