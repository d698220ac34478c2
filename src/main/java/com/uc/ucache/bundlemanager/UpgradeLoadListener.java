/*
 * Handles the result of an upgrade download. A failure schedules a save on the manager, and a
 * success passes the manager's stored entry for that name to the persister. In both cases the
 * getter is told, with cache type NONE.
 */
package com.uc.ucache.bundlemanager;

class UpgradeLoadListener implements BundleResultCallback {
    final UCacheBundleManager manager;
    final BundleUpgradeInfo upgradeInfo;
    final IUCacheBundleInfoGetter getter;

    UpgradeLoadListener(UCacheBundleManager manager, BundleUpgradeInfo upgradeInfo, IUCacheBundleInfoGetter getter) {
        this.manager = manager;
        this.upgradeInfo = upgradeInfo;
        this.getter = getter;
    }

    @Override
    public void onBundleReady(UCacheBundleInfo newCachedInfo) {
        UCacheBundleManager m = manager;
        if (newCachedInfo == null || newCachedInfo.getPath() == null) {
            upgradeInfo.getName();
            UCacheBundleManager.scheduleSave(m);
        } else {
            newCachedInfo.getName();
            newCachedInfo.getVersion();

            // 通知bundle已下载
            m.persister.notifyDownload(m.bundles.get(newCachedInfo.getName()));

        }
        // newCachedInfo may be null or have no path here, and it is passed to the getter
        // unchanged.
        m.notifyGetter(getter, newCachedInfo, IUCacheBundleInfoGetter.CacheType.NONE);
    }
}
