/*
 * Decides whether a page URL may use the feature by matching its host against a CMS-configured
 * whitelist and blacklist. Both lists are semicolon-separated parameters, loaded on first use and
 * cached in static fields, so later CMS changes are not picked up.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.text.TextUtils;

import app.velreria.params.VelreRiaParams;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EvmeZaUrlChecker {

    private static Set<String> whiteList;
    private static Set<String> blackList;

    /** Same as shouldSave: whether the page at url may use the feature. */
    public static boolean isSupported(String url) {
        return shouldSave(url);
    }

    public static boolean shouldSave(String url) {
        // Empty URLs, and URLs with no host, are never supported.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String domain = URLUtil.getHost(url);
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (whiteList == null) {
            String whiteListConfig = CMSService.getInstance().getParamConfig("evmeza_white_list", "");
            Set<String> rs = new HashSet<>();
            if (!TextUtils.isEmpty(whiteListConfig)) {
                Collections.addAll(rs, whiteListConfig.split(";"));
            }
            whiteList = rs;
        }
        // Matching is by substring on the host, so entry shop matches any host containing shop. A
        // whitelist hit wins over both the business-string check and the blacklist.
        for (String entry : whiteList) {
            if (domain.contains(entry)) {
                return true;
            }
        }
        if (VelreRiaParams.hasBizStr(url)) {
            return false;
        }
        if (blackList == null) {
            String blackListConfig = CMSService.getInstance().getParamConfig("evmeza_black_list", "");
            Set<String> rs = new HashSet<>();
            if (!TextUtils.isEmpty(blackListConfig)) {
                Collections.addAll(rs, blackListConfig.split(";"));
            }
            blackList = rs;
        }
        for (String entry : blackList) {
            if (domain.contains(entry)) {
                return false;
            }
        }
        // A host on neither list is allowed by default.
        return true;
    }

}
