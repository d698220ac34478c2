/*
 * Reports, through StatAgent, the versions of a downloaded bundle when the bundle manager calls
 * back, and ignores the other bundle-state callbacks. The constructor is private, and the nested
 * holder class creates the one instance when getInstance first touches it, so JVM class
 * initialization builds it exactly once.
 */
package app.aion;

import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.alrivik.business.stat.StatAgent;

import app.bundle.cache.CacheBundle;
import app.bundle.version.BundleVersionManager;

import java.util.HashMap;
import java.util.Map;

public class AionBundleStatListener implements BundleStateListener {
    public static AionBundleStatListener getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> map) {

    }

    @Override
    public void onBundleDownload(UCacheBundleInfo bundleInfo) {
        // Only CacheBundle downloads are reported. replaceFirst drops the first "aion" in the
        // name, so "aionhome" becomes "home", and that name is both the version lookup key and the
        // event map key. Two events with the same id are sent: one with the current version tagged
        // independent, and one with the local version tagged independent_local.
        if (bundleInfo instanceof CacheBundle) {
            String bundleName = bundleInfo.getName().replaceFirst("aion", "");
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "AionBundleVersion");
            map.put(bundleName, BundleVersionManager.getInstance().getCurrentVersion(bundleName));
            map.put("wpk_type", "independent");
            StatAgent.onEvent("aionbundle_version_stat", map);

            HashMap<String, String> map2 = new HashMap<>();
            map2.put("ev_ct", "AionBundleVersion");
            map2.put(bundleName, BundleVersionManager.getInstance().getLocalVersion(bundleName));
            map2.put("wpk_type", "independent_local");
            StatAgent.onEvent("aionbundle_version_stat", map2);

        }
    }

    @Override
    public void onBundleLoaded(UCacheBundleInfo bundleInfo) {

    }

    @Override
    public void onBundleOffline(String bundleName) {

    }

    private AionBundleStatListener() {

    }

    private static class InstanceHolder {
        static AionBundleStatListener getInstance() {
            return instance;
        }

        private static final AionBundleStatListener instance = new AionBundleStatListener();
    }
}
