package com.alrivik.feature.mellazo2.tools;

/**
 * Decides whether an AI-tool url is opened natively instead of in a web window. This build opens
 * every AI-tool page in the web window, so no url is taken over.
 */
public final class MellazoPerformanceHelper {
    private MellazoPerformanceHelper() {
    }

    public static boolean interceptUrlParam(String url) {
        return false;
    }

    public static boolean interceptToolUrl(String url) {
        return false;
    }
}
