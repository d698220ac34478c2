package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.clouddrive.jsapi.CloudVideoSeriesPlugin;

/**
 * clouddrive.playerExistFullScreen (posted to the main thread): tells the Flutter cloud video player
 * that the native player left full screen. Nothing happens while no player plugin is attached.
 */
public final class VelreRiaEnvSwitcher implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        CloudVideoSeriesPlugin plugin = CloudVideoSeriesPlugin.Companion.getInstance();
        if (plugin != null) {
            plugin.notifyExitFullscreen(null);
        }
    }
}
