// Stand-in for the maker's on-device AI runtime's bundle bridge (not taken from any registry): follows the bundle
// cache and keeps the loaded bundles by name, dropping those taken offline.
package com.uc.aion_ucache;

import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AionUcacheManager implements BundleStateListener {
    private static final AionUcacheManager INSTANCE = new AionUcacheManager();

    private final Map<String, UCacheBundleInfo> loaded = new ConcurrentHashMap<>();

    public static AionUcacheManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onBundleOffline(String bundleName) {
        if (bundleName != null) {
            loaded.remove(bundleName);
        }
    }

    @Override
    public void onBundleDownload(UCacheBundleInfo bundleInfo) {
    }

    @Override
    public void onBundleLoaded(UCacheBundleInfo bundleInfo) {
        if (bundleInfo != null && bundleInfo.getName() != null) {
            loaded.put(bundleInfo.getName(), bundleInfo);
        }
    }

    @Override
    public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> bundles) {
        if (bundles != null) {
            for (UCacheBundleInfo info : bundles.values()) {
                onBundleLoaded(info);
            }
        }
    }
}
