package com.uc.compass.webview;

import android.webkit.ValueCallback;

/**
 * Follows the U4 engine's init progress: once the engine reports status 1 the render process is
 * ready, and code-cache and snapshot work may go to the engine.
 */
public final class U4CoreConfig {
    private static volatile boolean renderProcessReady;

    private U4CoreConfig() {
    }

    /** Registers the init-progress callback with the engine. */
    public static void setup() {
        new CoreInitTask().run();
    }

    public static boolean isRenderProcessReady() {
        return renderProcessReady;
    }

    /** Marks the render process ready when the engine reports status 1. */
    public static final class U4EngineInitProcessCallback implements ValueCallback<Integer> {
        @Override
        public void onReceiveValue(Integer status) {
            if (status != null && status.intValue() == 1) {
                renderProcessReady = true;
            }
        }
    }
}
