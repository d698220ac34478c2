/*
 * Static helpers shared by prefetch requests: module-service lookups, header normalization and the
 * prefetch feature switches decoded from the cps_pfc setting. The headers handled are User-Agent,
 * Referer, Origin and the fuzzy-match query header. The header methods edit the caller's map in
 * place and do nothing for a null map.
 */
package com.uc.compass.preheat;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.base.Settings;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IValueService;
import com.uc.compass.service.ModuleServices;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PrefetchHelper {
    public static final int PREFETCH_MAX_AGE = 300000;
    public static INetworkService getNetworkService() {
        return ModuleServices.get(INetworkService.class);
    }

    public static IResourceService getResourceService() {
        return ModuleServices.get(IResourceService.class);
    }

    /**
     * Adds the user agent from the value service only when the exact key User-Agent is absent and
     * a non-empty agent is available. It then renames a lowercase referer key to Referer,
     * overwriting any existing Referer value.
     */
    public static void checkHeaders(Map<String, String> headers) {
        if(headers == null) {
            return;
        }
        if(!headers.containsKey("User-Agent")) {
            String ua = userAgent();
            if(!TextUtils.isEmpty(ua)) {
                headers.put("User-Agent", ua);
            }
        }
        String referer = headers.get("referer");
        if (referer != null) {
            headers.put("Referer", referer);
            headers.remove("referer");
        }
    }

    /**
     * Joins the ignored query parameter names with commas, so [t, sign] gives t,sign. A null or
     * empty list writes * instead.
     */
    public static void setFuzzyMatchExtraInfo(Map<String, String> headers, List<String> ignoredQueryParams) {
        if (headers == null) {
            return;
        }

        if (ignoredQueryParams != null && !ignoredQueryParams.isEmpty()) {
            StringBuilder ignoredQueryParamsBuilder = new StringBuilder();
            Iterator<String> iterator = ignoredQueryParams.iterator();
            while (iterator.hasNext()) {
                ignoredQueryParamsBuilder.append(iterator.next());
                if (iterator.hasNext()) {
                    ignoredQueryParamsBuilder.append(",");
                }
            }
            headers.put("uc-unet-prefetch-fuzz-match-queries", ignoredQueryParamsBuilder.toString());
        } else {
            headers.put("uc-unet-prefetch-fuzz-match-queries", "*");
        }

        headers.toString();
        Objects.toString(ignoredQueryParams);
    }

    /**
     * Adds an Origin header built from the page URL only when the page and the request differ in
     * scheme or host.
     */
    public static void setOriginHeader(String url, String requestUrl, Map<String, String> headers) {
        if(headers == null) {
            return;
        }

        if(isCrossOrigin(url, requestUrl)) {
            String origin = getOrigin(url);
            headers.put("Origin", origin);
        }
    }

    /**
     * Compares only scheme and host, so ports and paths are ignored. http against https on the
     * same host is cross-origin, while the same scheme and host with different ports or paths is
     * not. If either URL is empty, the result is same-origin.
     */
    public static boolean isCrossOrigin(String url, String otherUrl) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(otherUrl)) {
            return false;
        }
        Uri uri1 = Uri.parse(url);
        Uri uri2 = Uri.parse(otherUrl);
        return !(TextUtils.equals(uri1.getScheme(), uri2.getScheme()) &&
                TextUtils.equals(uri1.getHost(), uri2.getHost()));
    }

    /**
     * Uses getHost, so any port is dropped. A URL without a scheme or host puts the text null in
     * that place.
     */
    public static String getOrigin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static String userAgent() {
        IValueService service = ModuleServices.get(IValueService.class);
        if(service != null) {
            return service.getValue("ua");
        }
        return null;
    }

    /**
     * Reads cps_pfc with 0 as the default, so both switches stay off unless it is set. A value of
     * 1 enables only this switch, 2 only deep data prefetch, and 3 both.
     */
    public static boolean isPrefetchMainResourceViaManifestEnabled() {
        return (Settings.getInstance().getInteger("cps_pfc", 0) &
                PrefetchConfig.ENABLE_PREFETCH_MAIN_RESOURCE_VIA_MANIFEST) != 0;
    }

    public static boolean isDeepDataPrefetchEnabled() {
        return (Settings.getInstance().getInteger("cps_pfc", 0) &
                PrefetchConfig.ENABLE_DEEP_DATA_PREFETCH) != 0;
    }
}
