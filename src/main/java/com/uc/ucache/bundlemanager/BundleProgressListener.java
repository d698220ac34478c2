/*
 * Adds integer progress updates to the ready callback, delivered on the main thread.
 */
package com.uc.ucache.bundlemanager;

public interface BundleProgressListener extends BundleResultCallback {

    void onProgress(final int progress);
}
