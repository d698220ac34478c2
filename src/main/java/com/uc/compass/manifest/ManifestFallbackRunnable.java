/*
 * Starts a fallback manifest download on the given manager for one bundle name and URL. The
 * downloaded result goes to ManifestManager.addNetworkManifest together with that same manager
 * instance.
 */
package com.uc.compass.manifest;

import android.webkit.ValueCallback;

public final class ManifestFallbackRunnable implements Runnable {
    public final ManifestManager manager;
    public final String bundleName;
    public final String url;

    public ManifestFallbackRunnable(ManifestManager manifestManager, String bundleName, String url) {
        this.manager = manifestManager;
        this.bundleName = bundleName;
        this.url = url;
    }

    @Override
    public final void run() {
        ValueCallback<Manifest> valueCallback = (ValueCallback<Manifest>) ((Manifest manifest) -> ManifestManager.addNetworkManifest(manager, manifest));
        manager.fallbackManifestDownload(bundleName, url, valueCallback);
    }
}
