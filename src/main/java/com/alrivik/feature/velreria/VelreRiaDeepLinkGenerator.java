package com.alrivik.feature.velreria;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.common.velreria.VelreRiaInfo;

import java.util.HashMap;
import java.util.Map;

import app.adrequest.DeeplinkRegistrar;

/**
 * Builds the deep link that reopens a small app: qk_tech=native, qk_biz=velreria,
 * qk_module=velreria_open, with the app id (and its page, when one is set) in qk_params. The deep
 * link registrar hands such links to VelreRiaDeepLinkHandler, which turns the qk_params keys back into
 * the query of the URI that VelreRiaHelper.startAppCompat opens.
 */
public final class VelreRiaDeepLinkGenerator {
    private VelreRiaDeepLinkGenerator() {
    }

    public static String getDeepLinkUrl(VelreRiaInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", info.appId);
        if (!TextUtils.isEmpty(info.getPage())) {
            params.put("page", info.getPage());
        }
        return ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance())
                .buildUrl("native", "velreria", "velreria_open", (Map) params, false, null);
    }

    /** The same deep link for an app id alone (no page). */
    public static String getAlipayDeepLinkUrl(String appId) {
        return getAlipayDeepLinkUrl(appId, null);
    }

    /**
     * The deep link for an app id with extra qk_params (page, query ...), which
     * VelreRiaDeepLinkHandler turns back into the query of the opened URI.
     */
    public static String getAlipayDeepLinkUrl(String appId, Map<String, String> extraParams) {
        Map<String, Object> params = new HashMap<>();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("appId", appId);
        return ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance())
                .buildUrl("native", "velreria", "velreria_open", (Map) params, false, null);
    }

    /**
     * A qklink (VelreRiaHelper.isVelreRiaQKLink: action=velreria, appId, page, query) as the deep
     * link: every query parameter but action goes into qk_params.
     */
    public static String qkLink2AlipayDeepLink(String qkLink) {
        Uri uri = Uri.parse(qkLink);
        Map<String, String> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            if (!"action".equals(key)) {
                params.put(key, uri.getQueryParameter(key));
            }
        }
        return getAlipayDeepLinkUrl(params.get("appId"), params);
    }
}
