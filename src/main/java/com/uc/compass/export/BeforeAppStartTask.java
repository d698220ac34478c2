/*
 * Runnable that looks up the manifest for a URL and, if one is found, tells app event listeners
 * that this app is about to start.
 */
package com.uc.compass.export;

import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;

public final class BeforeAppStartTask implements Runnable {
    public final String url;

    public BeforeAppStartTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        Manifest manifest = ManifestManager.getInstance().getManifest(new LoadUrlParams(url));
        // Nothing is dispatched when no manifest matches the URL.
        if (manifest != null) {
            AppEventDispatcher.instance().notifyBeforeAppStart(manifest, url);
        }
    }
}
