/*
 * Listens to the cache bundle manager and copies each SelbeRenBundleInfo it reports into a local
 * BundleStore, which looks bundles up by URL. Download and offline events are also forwarded, on
 * the main thread, to the listener, which is cast to NitroWebOffline. The constructor registers
 * this object with the cache manager, so events can arrive before setListener is called.
 */
package com.uc.nitro.weboffline;

import android.os.Handler;
import android.os.Looper;

import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import selberen.SelbeRenBundleInfo;
import offlinebundle.BundleStore;

import java.util.Iterator;
import java.util.Map;

public class H5BundleManager implements BundleStateListener {

    private OfflineListener listener;
    private BundleStore bundleStore = new BundleStore();
    /**
     * Every forwarded listener call goes through this handler on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public H5BundleManager() {
        UCacheBundleManager.getInstance().addStoreListener(this);
    }

    interface OfflineListener {
    }

    interface BundleLoadCallback {
    }

    public SelbeRenBundleInfo getBundle(String url) {
        return bundleStore.getBundle(url);
    }

    public void setListener(OfflineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> map) {
        Iterator<UCacheBundleInfo> it = map.values().iterator();
        while (it.hasNext()) {
            UCacheBundleInfo info = it.next();
            if (info instanceof SelbeRenBundleInfo) {
                bundleStore.addBundle((SelbeRenBundleInfo) info);
            }
        }
    }

    @Override
    public void onBundleDownload(final UCacheBundleInfo info) {
        // Without a listener, a downloaded bundle is not stored at all, unlike onBundleLoaded,
        // which stores it in every case.
        if (listener != null && (info instanceof SelbeRenBundleInfo)) {
            bundleStore.addBundle((SelbeRenBundleInfo) info);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((NitroWebOffline) listener).updateBundle((SelbeRenBundleInfo) info);
                }
            });
        }
    }

    @Override
    public void onBundleLoaded(UCacheBundleInfo info) {
        if (info instanceof SelbeRenBundleInfo) {
            bundleStore.addBundle((SelbeRenBundleInfo) info);
        }
    }

    @Override
    public void onBundleOffline(final String bundleName) {
        // This method leaves bundleStore untouched; only the NitroWebOffline registry drops the
        // bundle.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((NitroWebOffline) listener).removeBundle(bundleName);
                }
            });
        }
    }
}
