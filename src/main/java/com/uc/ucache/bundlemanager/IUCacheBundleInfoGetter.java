/*
 * Receives a bundle info along with the chosen cache type: Local, Remote or NONE.
 */
package com.uc.ucache.bundlemanager;

public interface IUCacheBundleInfoGetter {
    void onCacheTypeChosen(UCacheBundleInfo bundleInfo, CacheType cacheType);

    enum CacheType{
        Local,
        Remote,
        NONE
    }
}
