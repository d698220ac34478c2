/*
 * Takes a downloaded fallback manifest, merges the package's own match URLs into it, starts early
 * data prefetch for it and registers it with ManifestManager; a null result is ignored.
 */
package com.uc.compass.manifest;

import android.webkit.ValueCallback;

import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.preheat.DataPrefetchManager;

import java.util.List;

public final class ManifestFallbackCallback implements ValueCallback {
    public final CompassPackageInfo packageInfo;

    public ManifestFallbackCallback(CompassPackageInfo compassPackageInfo) {
        this.packageInfo = compassPackageInfo;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Manifest manifest = (Manifest) obj;
        if (manifest != null) {
            // The merge comes before prefetch and registration, so both see the joined list; a
            // null join leaves the manifest's own list in place.
            List<String> uniqueJoinList = ManifestManager.uniqueJoinList(this.packageInfo.matchUrls, manifest.matchUrls);
            if (uniqueJoinList != null) {
                manifest.matchUrls = uniqueJoinList;
            }
            DataPrefetchManager.getInstance().startEarlyPrefetch(manifest);
            ManifestManager.getInstance().addManifest(manifest);
            manifest.simpleName();
        }
    }
}
