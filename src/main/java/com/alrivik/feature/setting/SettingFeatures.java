package com.alrivik.feature.setting;

/**
 * Which optional setting pages are offered.
 */
public final class SettingFeatures {
    private SettingFeatures() {
    }

    /**
     * The toolbar-style rows open their style dialogs: the settings list always offers the
     * toolbar-style row (SettingItemProvider2 adds it without a condition).
     */
    public static boolean isToolbarStyleEnabled() {
        return true;
    }
}
