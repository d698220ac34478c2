/*
 * Reacts to a finished bundle result by passing the manager's stored entry for that bundle name to
 * the persister's notifyDownload. Null results and results without a path are ignored.
 */
package com.uc.ucache.bundlemanager;

class BundleCacheUpdater implements BundleResultCallback {
    final UCacheBundleManager manager;

    BundleCacheUpdater(UCacheBundleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBundleReady(UCacheBundleInfo newCachedInfo) {
        if (newCachedInfo == null || newCachedInfo.getPath() == null) {
            return;
        }

        newCachedInfo.getName();
        newCachedInfo.getVersion();

        // 通知bundle已下载
        manager.persister.notifyDownload(manager.bundles.get(newCachedInfo.getName()));
    }
}
