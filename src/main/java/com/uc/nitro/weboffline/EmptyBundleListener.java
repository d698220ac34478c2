/*
 * A bundle-result callback that ignores the ready notice, for downloads that need no follow-up.
 */
package com.uc.nitro.weboffline;

import com.uc.ucache.bundlemanager.BundleResultCallback;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

class EmptyBundleListener implements BundleResultCallback {
    EmptyBundleListener(H5BundleManager h5BundleManager) {
    }

    @Override
    public void onBundleReady(UCacheBundleInfo info) {
    }
}
