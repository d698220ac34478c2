/*
 * Turns the appworker_preload_bundle_list config value, a list of bundle names separated by |,
 * into a prefetch request to the bundle manager. syncPreloadList applies the current value and
 * subscribes to changes, and every change goes through the same applyBundleList, which ignores a
 * value equal to the last one applied.
 */
package app.preload.bundle;

import android.text.TextUtils;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.base.module.service.ServiceLocator;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.Arrays;

import params.PairListener;

public class PreloadBundleList {
    /**
     * Last value applied, shared by the initial sync and the change listener; it starts null, so
     * even an empty first value is recorded before the early return.
     */
    private static String cachedList;
    private static PairListener preloadListener = new PairListener() {
        @Override
        public void onPair(String key, String value) {
            // Other config keys delivered to this listener are ignored.
            if (key.equals("appworker_preload_bundle_list")) {
                PreloadBundleList.applyPreloadList(value);
            }
        }
    };

    static void applyPreloadList(String bundleList) {
        applyBundleList(bundleList);
    }

    public static void syncPreloadList() {
        String guard;
        if (ServiceLocator.getService(AppWorkerService.class) != null) {
            // A missing service gives an empty list, which is recorded and prefetches nothing.
            guard = ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_preload_bundle_list", "");
        } else {
            guard = "";
        }
        applyBundleList(guard);
        if (ServiceLocator.getService(AppWorkerService.class) != null) {
            ServiceLocator.getService(AppWorkerService.class).addNativeCallback("appworker_preload_bundle_list", preloadListener);
        }
    }

    private static void applyBundleList(String bundleList) {
        if (TextUtils.equals(bundleList, cachedList)) {
            return;
        }
        cachedList = bundleList;
        if (TextUtils.isEmpty(cachedList)) {
            return;
        }
        // The regex escapes the pipe, so "a|b" prefetches a and b.
        String[] bundleNames = cachedList.split("\\|");
        if (bundleNames != null && bundleNames.length > 0) {
            boolean skipForceUpgrade = false;
            AppWorkerService worker = ServiceLocator.getService(AppWorkerService.class);
            if (worker != null) {
                // XOR with true negates: the force-upgrade flag "1", which is also the default,
                // gives false, and any other value gives true; without the service it stays false.
                skipForceUpgrade = "1".equals(worker.getConfig("appworker_preload_force_upgrade", "1")) ^ true;
            }
            // The result callback is empty, so the outcome of the prefetch is not observed here.
            UCacheBundleManager.getInstance().prefetchBundles(Arrays.asList(bundleNames), skipForceUpgrade, new IUCacheBundleInfoGetter() {
                @Override
                public void onCacheTypeChosen(UCacheBundleInfo uCacheBundleInfo, CacheType cacheType) {
                }
            });
        }
    }
}
