package com.alrivik.feature.setting.view.window;

/**
 * Permission change listener the scene permission page gives its adapter; keeps the page it serves.
 */
final class BitmapWriter implements ScenePermissionSettingWindow.PermissionChangeListener {
    private final ScenePermissionSettingWindow window;

    BitmapWriter(ScenePermissionSettingWindow window) {
        this.window = window;
    }

    ScenePermissionSettingWindow getWindow() {
        return window;
    }
}
