/*
 * Ties a SettingChangeListener to one page window; it adds no methods of its own.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

public final class WindowCallbackAdapter implements CloudSyncSettingPageWindow.SettingChangeListener {
    public final CloudSyncSettingPageWindow window;

    public WindowCallbackAdapter(CloudSyncSettingPageWindow cloudSyncSettingPageWindow) {
        this.window = cloudSyncSettingPageWindow;
    }
}
