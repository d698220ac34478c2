package com.alrivik.util;

/**
 * Holds the one-scheduler switch read from prefs at startup; the thread facilities consult it to decide
 * between the shared scheduler and their own pools.
 */
public final class BasicRequest {
    public static boolean DEFAULT_VALUE;
}
