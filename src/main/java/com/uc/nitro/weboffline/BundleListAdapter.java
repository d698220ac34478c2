/*
 * Receives the bundle list from the cache manager, keeps only the SelbeRenBundleInfo entries, and
 * passes them to NitroWebOffline.updateBundles for the instance that asked.
 */
package com.uc.nitro.weboffline;

import com.uc.ucache.bundlemanager.BundleListCallback;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import selberen.SelbeRenBundleInfo;

import java.util.ArrayList;
import java.util.List;

class BundleListAdapter implements BundleListCallback {
    final H5BundleManager.BundleLoadCallback callback;

    BundleListAdapter(H5BundleManager h5BundleManager, H5BundleManager.BundleLoadCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public void onBundleListLoaded(List<UCacheBundleInfo> list) {
        ArrayList<SelbeRenBundleInfo> infos = new ArrayList<SelbeRenBundleInfo>();
        for (UCacheBundleInfo info : list) {
            if (info instanceof SelbeRenBundleInfo) {
                infos.add((SelbeRenBundleInfo) info);
            }
        }
        // The stored callback must be a NitroWebOffline.BundleListLoadCallback, or this cast
        // throws ClassCastException. getOwner supplies the instance whose registry gets updated.
        NitroWebOffline.updateBundles(((NitroWebOffline.BundleListLoadCallback) this.callback).getOwner(), infos);
    }
}
