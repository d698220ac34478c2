package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Statistics of AI-tool (MellaZo) url redirects done before a page is loaded. */
public final class MellazoStatHelper {
    private MellazoStatHelper() {
    }

    public static void MellazoStatistics(String url, String name, String originUrl, String extendInfo, String redirectUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("name", name == null ? "" : name);
        params.put("origin_url", originUrl == null ? "" : originUrl);
        params.put("extend_info", extendInfo == null ? "" : extendInfo);
        params.put("redirect_url", redirectUrl == null ? "" : redirectUrl);
        StatAgent.onCustomEvent("mellazo_url_redirect", params);
    }
}
