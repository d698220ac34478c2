package com.alrivik.feature.video.cache.httpserver;

import com.uc.mirror.enhance.fallback.LocalVideoServer;

/**
 * The local http server that serves cached video files (m3u8 and their segments) to the player;
 * it runs on the app's local video server.
 */
public final class HttpServer {
    private HttpServer() {
    }

    /** Starts the server unless it already runs. */
    public static void start() {
        LocalVideoServer.startServer();
    }
}
