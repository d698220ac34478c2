/*
 * Keeps a list of BundleStateListener objects with no duplicates and sends each bundle event to
 * every one of them: offline by name, download, single load, and all-loaded with the whole map.
 * Each notify method returns at once on a null argument and skips any list entry that comes back
 * null.
 */
package com.uc.ucache.bundlemanager;

import app.weakref.WeakList;

import java.util.Map;

/**
 * bundle状态监听
 */
class BundleListenerDispatcher {
    private WeakList<BundleStateListener> listeners = new WeakList<>();

    public void addListener(BundleStateListener listener) {
        // indexOf stops the same listener being added twice, so each listener hears each event
        // only once.
        boolean flag = listeners.indexOf(listener) >= 0;
        if (!flag) {
            listeners.add(listener);
        }
    }

    /**
     * 通知资源下架
     *
     * @param bundleInfo 下架的资源
     */
    public void notifyOffline(UCacheBundleInfo bundleInfo) {
        if (bundleInfo == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            BundleStateListener l2 = listeners.get(i);
            if (l2 != null) {
                // Only the name is passed on, not the whole info object.
                l2.onBundleOffline(bundleInfo.getName());
            }
        }
    }

    /**
     * 通知更新资源
     *
     * @param upgradeInfo 更新的资源
     */
    public void notifyDownload(UCacheBundleInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            BundleStateListener l2 = listeners.get(i);
            if (l2 != null) {
                l2.onBundleDownload(upgradeInfo);
            }
        }
    }

    /**
     * 通知加载资源
     *
     * @param offlineInfo 加载的资源
     */
    public void notifyLoaded(UCacheBundleInfo offlineInfo) {
        if (offlineInfo == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            BundleStateListener l2 = listeners.get(i);

            if (l2 != null) {
                l2.onBundleLoaded(offlineInfo);
            }
        }
    }

    /**
     * 当全部资源被加载完毕
     */
    public void notifyAllLoaded(Map<String, UCacheBundleInfo> bundles) {
        if (bundles == null) {
            return;
        }

        // The map stays locked while every listener runs, so any code that synchronizes on the
        // same map waits until all callbacks return.
        synchronized (bundles) {
            for (int i = 0; i < listeners.size(); i++) {
                BundleStateListener l2 = listeners.get(i);

                if (l2 != null) {
                    l2.onAllBundlesLoaded(bundles);
                }
            }
        }
    }
}
