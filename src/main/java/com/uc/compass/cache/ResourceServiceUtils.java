/*
 * Static helpers around the IResourceService that ModuleServices looks up. They find the bundle
 * whose match-URL prefix covers a page URL. They also read the x-pars response headers to tell
 * whether a response came from a bundle cache or from prefetch.
 */
package com.uc.compass.cache;

import android.text.TextUtils;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;

import java.util.Map;

public class ResourceServiceUtils {

    /**
     * Null when no IResourceService is registered.
     */
    public static Map<String, CompassPackageInfo> getAllBundleInfo() {
        IResourceService resourceService = ModuleServices.get(IResourceService.class);
        if (resourceService != null) {
            return resourceService.getAllBundleInfo();
        }
        return null;
    }

    public static CompassPackageInfo getBundleInfoByMatchUrls(String url) {
        try (TraceEvent scoped = TraceEvent.scoped("ResourceServiceUtils.getBundleInfoByMatchUrls, url=" + CommonUtil.getPrintUrl(url))) {

            Map<String, CompassPackageInfo> infos = ResourceServiceUtils.getAllBundleInfo();
            return getBundleInfoByMatchUrls(url, infos);
        }
    }

    /**
     * Null for null headers or when the x-pars-bn header is absent.
     */
    public static String getHeaderBundleName(Map<String, String> headers) {
        String bundleName = null;
        if (headers != null) {
            bundleName = headers.get(WebResourceResponseAdapter.HEADER_KEY_X_PARS_BUNDLE);
        }

        return bundleName;
    }

    /**
     * True only when x-pars-from equals "webbundle"; null headers give false.
     */
    public static boolean isHitBundleCache(Map<String, String> headers) {
        if (headers != null) {
            String from = headers.get(WebResourceResponseAdapter.HEADER_KEY_X_PARS_FROM);
            return TextUtils.equals(from, WebResourceResponseAdapter.HEADER_VALUE_WEB_BUNDLE);
        }

        return false;
    }

    /**
     * True only when x-pars-from equals "prefetch"; null headers give false.
     */
    public static boolean isHitPrefetch(Map<String, String> headers) {
        if (headers != null) {
            String from = headers.get(WebResourceResponseAdapter.HEADER_KEY_X_PARS_FROM);
            return TextUtils.equals(from, WebResourceResponseAdapter.HEADER_VALUE_PREFETCH);
        }

        return false;
    }

    public static CompassPackageInfo getBundleInfoByMatchUrls(String matchUrl, Map<String, CompassPackageInfo> infos) {
        // The do-while(false) lets each precondition break straight out to the null return.
        do {
            if (infos == null) {
                break;
            }
            // URLs without an http(s) scheme never match.
            if (!HttpUtil.isHttpScheme(matchUrl)) {
                break;
            }

            for (Map.Entry<String, CompassPackageInfo> entry : infos.entrySet()) {
                if (entry == null || entry.getValue() == null) {
                    continue;
                }

                CompassPackageInfo packageInfo = entry.getValue();
                if (packageInfo == null || packageInfo.matchUrls == null) {
                    continue;
                }

                for (int i = 0; i < packageInfo.matchUrls.size(); i++) {
                    String item = packageInfo.matchUrls.get(i);
                    // Empty prefixes are skipped because every string starts with "", so they
                    // would match any URL.
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    if (matchUrl.startsWith(item)) {
                        return packageInfo;
                    }
                }
            }
        } while (false);

        return null;
    }

    public static void onServiceNotFound(String msg) {
        Log.w("ResourceService", "ResourceService not available, tag=" + msg);
    }
}
