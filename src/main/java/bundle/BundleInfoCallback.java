package bundle;

import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;

import app.bundle.BundleInfo;

/**
 * Receives a mini program bundle once it is found in the cache or downloaded (null when none),
 * with the cache it came from. The three names are one event: a receiver overrides any of them.
 */
public interface BundleInfoCallback {

    default void onBundleInfo(BundleInfo bundleInfo, IUCacheBundleInfoGetter.CacheType cacheType) {
        onBundleLoaded(bundleInfo, cacheType);
    }

    default void onBundleLoaded(BundleInfo bundleInfo, IUCacheBundleInfoGetter.CacheType cacheType) {
        onGameBundleReady(bundleInfo, cacheType);
    }

    default void onGameBundleReady(BundleInfo bundleInfo, IUCacheBundleInfoGetter.CacheType cacheType) {
    }
}
