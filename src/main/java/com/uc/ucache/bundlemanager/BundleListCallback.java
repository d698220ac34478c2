/*
 * Receives the list of bundle infos once that list has been loaded.
 */
package com.uc.ucache.bundlemanager;

import java.util.List;

/**
 * bundle列表回调
 */
public interface BundleListCallback {
    void onBundleListLoaded(List<UCacheBundleInfo> bundle);
}
