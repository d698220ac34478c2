/*
 * Runnable that installs the platform port from EpisodeItemClickListener as the global
 * IPlatformPort, then asks the startup controller to preload core classes, so the port is set
 * before preloading runs.
 */
package com.uc.sdk_glue.extension;

import android.content.Context;

import com.uc.webview.internal.interfaces.IPlatformPort;

public final class PreloadTask implements Runnable {

    public final StartupController controller;

    public PreloadTask(final StartupController startupController, final Context context) {
        controller = startupController;
    }

    @Override
    public final void run() {
        IPlatformPort.Instance.set(EpisodeItemClickListener.getPlatformPort());
        controller.preloadCoreClass();
    }
}
