package com.alrivik.feature.webwindow.smartprotect;

/**
 * Smart protection of web pages, checked while the page scrolls. This build has no protection
 * rules to apply, so the check finds nothing to do.
 */
public final class SmartProtectManager {
    private SmartProtectManager() {
    }

    public static void check() {
    }
}
