/*
 * Process-wide singleton that asks the UCache bundle manager for a mini program's bundle, named
 * "miniprogram" plus the mini program name, and reports the result through a BundleInfoCallback.
 * fetchBundleInfo loads by name, using URGENT priority for an open (and remembering the name) and
 * HIGH priority for a preload. fetchRemoteBundleInfo downloads a bundle that is already known.
 * Both pass a bundle on only when it is a BundleInfo whose name matches the request, and otherwise
 * pass null.
 */
package com.uc.miniprogram.ucache;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.bundlemanager.BundleResultCallback;
import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import bundle.BundleInfoCallback;
import app.bundle.BundleInfo;

import app.miniprogram.MiniProgramLog;

public class MiniProgramBundleManager implements BundleStateListener {
    private static MiniProgramBundleManager instance;

    // Currently does nothing.
    private Runnable noopTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * The lock is taken only while no instance exists; the second null check inside it keeps two
     * racing callers from each creating one.
     */
    public static MiniProgramBundleManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MiniProgramBundleManager.class) {
            if (instance == null) {
                instance = new MiniProgramBundleManager();
            }
        }
        return instance;
    }

    /** Bundle names this manager has requested with URGENT priority (an open, not a preload). */
    private final Set<String> urgentBundleNames = ConcurrentHashMap.newKeySet();

    private MiniProgramBundleManager() {
    }

    /** Whether the bundle was requested by this manager as an urgent (non-preload) load. */
    public boolean isUrgentUCacheRequest(String bundleName) {
        // A null name is never urgent, and names stay in the set once added, so a later preload of
        // a bundle that was opened still reports urgent.
        return bundleName != null && urgentBundleNames.contains(bundleName);
    }

    /** The cache bundle name of a mini program: the name fetchBundleInfo requests. */
    public String getBundleId(String name) {
        return "miniprogram" + name;
    }

    public void requestBundle(String name, boolean preload, @NonNull final BundleInfoCallback callback) {
        // Delegates to fetchBundleInfo with the same arguments.
        fetchBundleInfo(name, preload, callback);
    }

    /**
     * @param name bundle name
     * @param preload preload
     * @param callback callback
     */
    public void fetchBundleInfo(String name, boolean preload, @NonNull final BundleInfoCallback callback) {
        // For example, name "abc" requests bundle "miniprogramabc", which is also what
        // getBundleId("abc") returns.
        final String bundleName = "miniprogram" + name;
        UCacheRequest.Priority priority = UCacheRequest.Priority.URGENT;
        if (preload) {
            priority = UCacheRequest.Priority.HIGH;
        } else {
            // Recorded before the load starts, so isUrgentUCacheRequest already reports true while
            // the load is running.
            urgentBundleNames.add(bundleName);
        }
        UCacheBundleManager.getInstance().loadBundleByName(bundleName,
                priority,
                new IUCacheBundleInfoGetter() {
                    @Override
                    public void onCacheTypeChosen(UCacheBundleInfo bundleInfo, CacheType cacheType) {
                        String infoName = bundleInfo == null ? "null" : bundleInfo.getName();
                        MiniProgramLog.logInfo("onGetBundleInfo name=" + infoName + ", type=" + cacheType + ", preload=" + preload);
                        // A result of another type or for another bundle name still calls back,
                        // with null and the chosen cache type, so the caller hears about every
                        // choice the loader makes.
                        if (bundleInfo instanceof BundleInfo && bundleName.equals(bundleInfo.getName())) {
                            callback.onBundleInfo((BundleInfo) bundleInfo, cacheType);
                        } else {
                            callback.onBundleInfo(null, cacheType);
                        }
                    }
                }, null);
    }

    /**
     * @param bundleInfo    bundle info
     * @param callback      callback
     */
    public void fetchRemoteBundleInfo(final BundleInfo bundleInfo, @NonNull final BundleInfoCallback callback) {
        UCacheBundleManager.getInstance().downloadBundleAsync(bundleInfo,
                null,
                new BundleResultCallback() {
                    @Override
                    public void onBundleReady(UCacheBundleInfo getBundleInfo) {
                        // A matching bundle is reported as CacheType.Remote; anything else is
                        // reported as null with CacheType.NONE.
                        if (getBundleInfo instanceof BundleInfo && bundleInfo.getName().equals(getBundleInfo.getName())) {
                            callback.onBundleInfo((BundleInfo) getBundleInfo, IUCacheBundleInfoGetter.CacheType.Remote);
                        } else {
                            callback.onBundleInfo(null, IUCacheBundleInfoGetter.CacheType.NONE);
                        }
                    }
                }
        );
    }

    @Override
    public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> bundles) {
        for (Map.Entry<String, UCacheBundleInfo> entry : bundles.entrySet()) {
            UCacheBundleInfo info = entry.getValue();
            boolean isBundleInfo = info instanceof BundleInfo;
        }
        bundles.size();
        SystemClock.uptimeMillis();
    }

    @Override
    public void onBundleDownload(UCacheBundleInfo bundle) {
        boolean isBundleInfo = bundle instanceof BundleInfo;
    }

    @Override
    public void onBundleLoaded(UCacheBundleInfo bundle) {
        boolean isBundleInfo = bundle instanceof BundleInfo;
    }

    @Override
    public void onBundleOffline(String name) {

    }
}
