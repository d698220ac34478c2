/*
 * Serves web requests from downloaded offline bundles. interceptRequest is gated by CoreGate and
 * maps each request to a bundle name through H5BundleManager's URL lookup. A main frame is looked
 * up by its own URL; a subresource by its Referer, or by the uc-main-url header when the Referer
 * is a .css URL. The bundle comes from the BundleRegistry, or else from the cache manager, and the
 * matching local file is returned as a streaming response. Main-frame hits also notify
 * BundleListeners on the main thread and log the access in the background. A main-frame bundle not
 * yet in the registry triggers a list request and an urgent download.
 */
package com.uc.nitro.weboffline;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.cache.util.BundleEventLogger;
import app.webrequest.WebRequestInfo;
import util.StringUtils;
import com.uc.nitro.base.IWebResourceResponse;
import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.ucache.adapter.u4.U4WebResourceResponse;
import com.alrivik.webcore.WebCoreManager;
import selberen.SelbeRenBundleInfo;
import selberen.SelbeRenResource;
import offlinehost.CoreGate;
import app.web.RequestInfo2;
import service.locator.ServiceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NitroWebOffline implements H5BundleManager.OfflineListener {

    /**
     * Created on the first getInstance call.
     */
    private static NitroWebOffline instance;
    private final H5BundleManager bundleManager;
    private final BundleRegistry bundleStore;
    private final Handler mainHandler;
    /**
     * Called on the main thread for each main-frame request that finds a bundle. addListener
     * rejects duplicates.
     */
    ArrayList<BundleListener> listeners;

    public interface BundleListener {
        void onBundleReady(SelbeRenBundleInfo info);
    }

    // Lets the bundle list adapter reach the owning instance
    class BundleListLoadCallback implements H5BundleManager.BundleLoadCallback {
        NitroWebOffline getOwner() {
            return NitroWebOffline.this;
        }
    }

    private NitroWebOffline() {
        this.listeners = new ArrayList<BundleListener>();
        this.bundleManager = new H5BundleManager();
        this.bundleManager.setListener(this);
        this.bundleStore = new BundleRegistry();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static NitroWebOffline getInstance() {
        if (instance == null) {
            instance = new NitroWebOffline();
        }
        return instance;
    }

    /**
     * Disabled bundles are removed and enabled, cached bundles are added. Enabled bundles that are
     * not yet cached, and null entries, are left alone. updateBundle applies the same rule to a
     * single bundle.
     */
    static void updateBundles(NitroWebOffline nitroWebOffline, List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            SelbeRenBundleInfo info = (SelbeRenBundleInfo) it.next();
            if (info != null) {
                if (!info.isEnabled()) {
                    nitroWebOffline.bundleStore.removeBundle(info.getName());
                } else if (info.isCached()) {
                    nitroWebOffline.bundleStore.addBundle(info);
                }
            }
        }
        ServiceLocator.getService();
        WebCoreManager.getInstance();
    }

    private <T extends IWebResourceResponse> T resolveResponse(RequestInfo2 requestInfo) {
        final String url;
        String path;
        WebRequestInfo request = (WebRequestInfo) requestInfo;
        // A main frame is looked up by its own URL, a subresource by the page that referenced it.
        boolean isMainFrame = request.isForMainFrame();
        if (isMainFrame) {
            url = request.getUrl() != null ? request.getUrl().toString() : null;
            path = request.getUrl() != null ? request.getUrl().toString() : null;
            UCacheBundleInfo uCacheBundleInfo = this.bundleManager.getBundle(path);
            // A known bundle missing from the registry triggers both a fresh list request and an
            // urgent download whose result is ignored. The current request still goes on to the
            // lookup below.
            if (uCacheBundleInfo != null && !this.bundleStore.hasBundle(uCacheBundleInfo.getName())) {
                uCacheBundleInfo.getName();
                // 请求listBundles
                requestBundleList();
                // 下载资源包
                UCacheBundleManager.getInstance().downloadBundleAsync(uCacheBundleInfo, com.uc.ucache.base.UCacheRequest.Priority.URGENT, new EmptyBundleListener(this.bundleManager));
            }
        } else {
            path = request.getRequestHeaders().get("Referer");
            url = request.getUrl().toString();
            // When the Referer is a .css URL, the page URL is read from the uc-main-url header
            // instead.
            if (!TextUtils.isEmpty(path) && path.endsWith(".css")) {
                path = request.getRequestHeaders().get("uc-main-url");
            }
        }

        UCacheBundleInfo bundle = this.bundleManager.getBundle(path);

        // A bundle with an empty name counts as no bundle.
        String name = (bundle == null || StringUtils.isEmpty(bundle.getName())) ? null : bundle.getName();
        SelbeRenBundleInfo bundleInfo = null;
        if (name != null) {
            if (this.bundleStore.hasBundle(name)) {
                bundleInfo = this.bundleStore.getBundle(name);
            } else {
                // Falls back to the cache manager's copy, holding the bundleManager lock during
                // the lookup.
                synchronized (this.bundleManager) {
                    UCacheBundleInfo cachedInfo = UCacheBundleManager.getInstance().getBundle(name);
                    if (cachedInfo instanceof SelbeRenBundleInfo) {
                        bundleInfo = (SelbeRenBundleInfo) cachedInfo;
                    }
                }
            }
        }
        // Only main-frame requests notify listeners and log the access, and they do so even when
        // no file ends up being served.
        if (isMainFrame && bundleInfo != null) {
            final SelbeRenBundleInfo readyBundle = bundleInfo;
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (NitroWebOffline.this.listeners != null) {
                        Iterator it = NitroWebOffline.this.listeners.iterator();
                        while (it.hasNext()) {
                            BundleListener bundleListener = (BundleListener) it.next();
                            bundleListener.onBundleReady(readyBundle);
                        }
                    }
                }
            });
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    BundleEventLogger.recordAccess(readyBundle, url);
                }
            });
        }
        // A disabled bundle may still reach listeners above, but it serves nothing.
        if (bundleInfo != null && bundleInfo.isEnabled()) {
            SelbeRenResource findResource = bundleInfo.findResource(url);
            if (findResource != null) {
                File file = new File(findResource.getName());
                // A missing file, or a path that is not a regular file, yields null.
                if (file.exists() && file.isFile()) {
                    try {
                        file.getAbsolutePath();
                        ServiceLocator.getService();
                        FileInputStream fileInputStream = new FileInputStream(file);
                        IWebResourceResponse response = new U4WebResourceResponse("", "UTF-8", fileInputStream);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("Access-Control-Allow-Origin", "*");
                        response.setResponseHeaders(hashMap);
                        // Unchecked cast: the caller's T must accept a U4WebResourceResponse.
                        return (T) response;
                    } catch (FileNotFoundException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public void addListener(BundleListener listener) {
        // Listeners are compared with equals, so adding the same one again has no effect.
        if (this.listeners.contains(listener) == false) {
            this.listeners.add(listener);
        }
    }

    public void requestBundleList() {
        // The callback only carries this instance to BundleListAdapter, which passes the filtered
        // list to updateBundles.
        final H5BundleManager.BundleLoadCallback callback = new BundleListLoadCallback();

        final BundleListAdapter adapter = new BundleListAdapter(this.bundleManager, callback);
        UCacheBundleManager.getInstance().listBundles(adapter);
    }

    public void updateBundle(SelbeRenBundleInfo info) {
        if (info != null) {
            if (!info.isEnabled()) {
                this.bundleStore.removeBundle(info.getName());
            } else if (info.isCached()) {
                this.bundleStore.addBundle(info);
            }
        }
    }

    public void removeBundle(String bundleName) {
        this.bundleStore.removeBundle(bundleName);
    }

    public <T extends IWebResourceResponse> T interceptRequest(RequestInfo2 requestInfo) {
        // Returns null until CoreGate is ready. After that, prepare runs on every intercepted
        // request.
        if (requestInfo == null || !CoreGate.isReady()) return null;
        try {
            CoreGate.prepare();
            return resolveResponse(requestInfo);
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            return null;
        }
    }

}
