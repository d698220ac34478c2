package com.alrivik.feature.velreria;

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
}
