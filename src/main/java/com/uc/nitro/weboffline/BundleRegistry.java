/*
 * Tracks offline bundles in two maps. Core-cache bundles have their files registered with the web
 * core as ready-made responses, while other bundles are only kept by name. addBundle first
 * notifies observers. For a core-cache bundle it then skips a duplicate of the same version, or
 * replaces an older version by unregistering its URLs. It builds one response per existing
 * resource file and sorts each into main or other resources by matching its URL against the
 * bundle's match URLs. removeBundle drops a name from both maps; for a cached bundle it also
 * unregisters its URLs and tells observers. Each web-core call goes through the ServiceLocator
 * service cast to U4WebDelegateImpl.
 */
package com.uc.nitro.weboffline;

import android.net.Uri;

import util.StringUtils;
import com.uc.nitro.base.IWebResourceResponse;
import com.alrivik.feature.ucache.adapter.u4.U4WebDelegateImpl;
import com.alrivik.feature.ucache.adapter.u4.U4WebResourceResponse;
import selberen.SelbeRenBundleInfo;
import selberen.SelbeRenResource;
import offlinebundle.BundleObserver;
import webhost.HostService;
import service.locator.ServiceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BundleRegistry {
    /**
     * Non-core bundles keyed by name. Unlike cachedBundles, this is a plain HashMap.
     */
    private Map<String, SelbeRenBundleInfo> pendingBundles;
    /**
     * Core-cache bundles whose resources were handed to the web core, keyed by bundle name.
     */
    private ConcurrentHashMap<String, SelbeRenBundleInfo> cachedBundles;
    /**
     * Held weakly. Cleared references are skipped during notification but stay in the list.
     */
    private ArrayList<WeakReference<BundleObserver>> observers;

    public BundleRegistry() {
        this.cachedBundles = new ConcurrentHashMap<String, SelbeRenBundleInfo>();
        this.pendingBundles = new HashMap<String, SelbeRenBundleInfo>();
        this.observers = new ArrayList<WeakReference<BundleObserver>>();
    }

    /**
     * Copies the bundle's resource URL keys into an array and asks the web-core service to stop
     * serving them.
     */
    private void unregisterUrls(SelbeRenBundleInfo info) {
        Map<String, SelbeRenResource> resources = info.getResources();
        Set<String> urls = resources.keySet();
        String[] urlArray = new String[urls.size()];
        int index = 0;
        for (String url : urls) {
            urlArray[index] = url;
            index++;
        }
        ((U4WebDelegateImpl) ServiceLocator.getService()).unregisterUrls(urlArray);
    }

    boolean addBundle(SelbeRenBundleInfo info) {
        if (info == null) {
            return false;
        }
        // Without the host service, nothing is recorded and observers are not told.
        if (ServiceLocator.getService() == null) {
            return false;
        }

        // Observers hear of every non-null bundle before the core-cache check, including bundles
        // later skipped as disabled or as same-version duplicates.
        for (WeakReference<BundleObserver> weakReference : this.observers) {
            BundleObserver bundleObserver = weakReference.get();
            if (bundleObserver != null) {
                bundleObserver.onBundleAdded(info);
            }
        }

        // Core-cache bundles become registered responses; any other bundle is only stored in
        // pendingBundles.
        if (info.isCoreCache()) {

            // 向内核注册资源
            HostService service = ServiceLocator.getService();
            // 构造参数
            ArrayList<SelbeRenBundleInfo> offlineBundleInfos = new ArrayList<SelbeRenBundleInfo>(1);
            // A one-element list, so the loop below handles just this bundle.
            offlineBundleInfos.add(info);
            info.getName();

            if (service != null) {
                SelbeRenResource resource;
                boolean flag;
                // 集合Key:mainRes|extendRes, Value: Key=url, Value=u4Response, 0代表非主资源，1代表主资源
                HashMap<Integer, Map<String, IWebResourceResponse>> responses = new HashMap<Integer, Map<String, IWebResourceResponse>>();
                Map<String, IWebResourceResponse> mainResponses = new HashMap<String, IWebResourceResponse>();
                Map<String, IWebResourceResponse> otherResponses = new HashMap<String, IWebResourceResponse>();

                for (SelbeRenBundleInfo selbeRenBundleInfo : offlineBundleInfos) {
                    if (selbeRenBundleInfo == null) {
                        continue;
                    }

                    // A disabled bundle is neither cached nor registered, yet addBundle still
                    // returns true for it.
                    if (!selbeRenBundleInfo.isEnabled()) {
                        continue;
                    }

                    // The flag first means "needs registering". Inside the resource loop it is
                    // reused to mean "is a main resource".
                    flag = true;
                    if (this.cachedBundles.containsKey(selbeRenBundleInfo.getName())) {
                        SelbeRenBundleInfo localBundle = this.cachedBundles.get(selbeRenBundleInfo.getName());
                        // Same version: the cached bundle stays and nothing is registered.
                        // Different version: the old URLs are unregistered and the new info
                        // replaces the old one.
                        if (StringUtils.isVersionEqual(selbeRenBundleInfo.getVersion(), localBundle.getVersion())) {
                            flag = false;
                        } else {
                            //替换原包
                            unregisterUrls(localBundle);
                            cachedBundles.put(selbeRenBundleInfo.getName(), selbeRenBundleInfo);
                        }
                    } else {
                        cachedBundles.put(selbeRenBundleInfo.getName(), selbeRenBundleInfo);
                    }
                    selbeRenBundleInfo.getName();
                    selbeRenBundleInfo.getVersion();

                    if (flag) {
                        Set<String> urls = selbeRenBundleInfo.getResources().keySet();
                        // Match URLs are parsed once so each resource URL can be compared by
                        // scheme, host and path only.
                        ArrayList<Uri> matchedUris = new ArrayList<Uri>();
                        Iterator<String> iterator = selbeRenBundleInfo.getMatchUrls().iterator();
                        while (iterator.hasNext()) {
                            matchedUris.add(Uri.parse(iterator.next()));
                        }
                        for (String url : urls) {
                            resource = selbeRenBundleInfo.getResources().get(url);
                            if (resource == null) {
                                continue;
                            }
                            // The resource name is used as a local file path. A missing file or a
                            // directory is skipped without notice.
                            File file = new File(resource.getName());
                            if (file.exists() && file.isFile()) {
                                try {
                                    // 构造IWebResourceResponse
                                    service = ServiceLocator.getService();

                                    // The open stream is handed to the response object built on
                                    // the next line.
                                    FileInputStream fileInputStream = new FileInputStream(file);

                                    IWebResourceResponse response = new U4WebResourceResponse("", "UTF-8", fileInputStream);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    // Allows pages from any origin to read the served file.
                                    hashMap.put("Access-Control-Allow-Origin", "*");
                                    response.setResponseHeaders(hashMap);
                                    flag = false;
                                    // Query and fragment are not compared, so a resource URL that
                                    // differs from a match URL only in its query still counts as a
                                    // main resource.
                                    Uri parsedUri = Uri.parse(url);
                                    for (Uri uri : matchedUris) {
                                        if (parsedUri.getScheme().equals(uri.getScheme()) && parsedUri.getHost().equals(uri.getHost()) && parsedUri.getPath().equals(uri.getPath())) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag) {
                                        mainResponses.put(url, response);
                                    } else {
                                        otherResponses.put(url, response);
                                    }
                                } catch (FileNotFoundException e) {
                                }
                            }
                        }
                    }
                }

                // Keys 1 and 0 hold the main and other sets. They are read straight back, so this
                // map only groups the two sets.
                responses.put(Integer.valueOf(1), mainResponses);
                responses.put(Integer.valueOf(0), otherResponses);
                mainResponses = (Map) responses.get(1);
                otherResponses = (Map) responses.get(0);
                // 存在主资源
                if (!mainResponses.isEmpty()) {
                    // 构造参数
                    HashMap<String, String> params = new HashMap();
                    // Main and other resources are registered in separate calls whose parameters
                    // differ only in isMainRes.
                    params.put("maxAge", "144000");
                    params.put("ignoreQuery", "1");
                    // 是否主资源
                    params.put("isMainRes", "1");
                    ((U4WebDelegateImpl) ServiceLocator.getService()).registerResources(mainResponses, params);
                }

                // 存在其他资源
                if (!otherResponses.isEmpty()) {
                    // 构造参数
                    HashMap<String, String> params = new HashMap();
                    params.put("maxAge", "144000");
                    params.put("ignoreQuery", "1");
                    // 是否主资源
                    params.put("isMainRes", "0");
                    ((U4WebDelegateImpl) ServiceLocator.getService()).registerResources(otherResponses, params);
                }
                // Returns true whenever the service is present, even when nothing new was
                // registered.
                return true;
            }
        } else {
            info.getName();
            // Replaces any earlier pending entry with the same name. Observers were already told
            // above.
            this.pendingBundles.put(info.getName(), info);
            return true;
        }
        // Reached only when the second getService lookup returns null.
        return false;
    }

    /**
     * A cached entry wins over a pending one with the same name. Returns null when neither map
     * holds the name.
     */
    SelbeRenBundleInfo getBundle(String bundleName) {
        if (this.cachedBundles.containsKey(bundleName)) {
            return this.cachedBundles.get(bundleName);
        }
        return this.pendingBundles.get(bundleName);
    }

    boolean hasBundle(String bundleName) {
        return this.cachedBundles.containsKey(bundleName) || this.pendingBundles.containsKey(bundleName);
    }

    /**
     * Removing a pending bundle is silent. Only a cached bundle has its URLs unregistered and its
     * observers notified.
     */
    void removeBundle(String bundleName) {
        if (this.pendingBundles.containsKey(bundleName)) {
            this.pendingBundles.remove(bundleName);
        }
        if (this.cachedBundles.containsKey(bundleName)) {
            SelbeRenBundleInfo info = this.cachedBundles.get(bundleName);
            //内核注销资源
            unregisterUrls(info);
            this.cachedBundles.remove(bundleName);
            for (WeakReference<BundleObserver> weakReference : this.observers) {
                BundleObserver bundleObserver = weakReference.get();
                if (bundleObserver != null) {
                    // Observers get the removed info after its URLs are already unregistered.
                    bundleObserver.onBundleRemoved(info);
                }
            }
        }
    }
}
