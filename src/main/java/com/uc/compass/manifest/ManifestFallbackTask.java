package com.uc.compass.manifest;

import com.uc.compass.cache.CompassPackageInfo;

/**
 * Runs a fallback download for one bundle and hands the result to a ManifestFallbackCallback
 * carrying the cached package info.
 */
public final class ManifestFallbackTask implements Runnable {
    public final String bundleName;
    public final String url;
    public final CompassPackageInfo packageInfo;

    public ManifestFallbackTask(String str, String str2, CompassPackageInfo compassPackageInfo) {
        this.bundleName = str;
        this.url = str2;
        this.packageInfo = compassPackageInfo;
    }

    @Override
    public final void run() {
        ManifestManager.getInstance().fallbackManifestDownload(bundleName, url, new ManifestFallbackCallback(packageInfo));
    }
}
