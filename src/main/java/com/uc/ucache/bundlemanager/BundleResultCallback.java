/*
 * Receives a download result; when a download fails, the manager passes null.
 */
package com.uc.ucache.bundlemanager;

public interface BundleResultCallback {
    void onBundleReady(UCacheBundleInfo bundleInfo);
}
