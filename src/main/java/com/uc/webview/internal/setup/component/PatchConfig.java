package com.uc.webview.internal.setup.component;

/**
 * Switches of the patch step. overrideDelay, when positive, replaces the delay RandomDelay computes
 * (milliseconds); 0 keeps the computed one.
 */
public final class PatchConfig {
    public static long overrideDelay = 0;

    private PatchConfig() {
    }
}
