/*
 * Starts a fallback manifest download through the ManifestManager singleton. Its
 * ManifestFallbackCallback merges the stored package info's match URLs into the result before
 * registering it.
 */
package com.uc.compass.manifest;

import com.uc.compass.cache.CompassPackageInfo;

public final class ManifestFallbackTask implements Runnable {
    public final String bundleName;
    public final String url;
    public final CompassPackageInfo packageInfo;

    public ManifestFallbackTask(String bundleName, String url, CompassPackageInfo compassPackageInfo) {
        this.bundleName = bundleName;
        this.url = url;
        this.packageInfo = compassPackageInfo;
    }

    @Override
    public final void run() {
        ManifestManager.getInstance().fallbackManifestDownload(bundleName, url, new ManifestFallbackCallback(packageInfo));
    }
}
