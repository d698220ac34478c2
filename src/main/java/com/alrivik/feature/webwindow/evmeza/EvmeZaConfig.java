/*
 * Reports whether the feature is on by reading CMS parameter cms_evmeza_enable (default "1") into
 * a static cache; only the value "1" enables it.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class EvmeZaConfig {

    private static String cachedEnableValue;

    public static boolean isEnabled() {
        if(TextUtils.isEmpty(cachedEnableValue)){
            cachedEnableValue= CMSService.getInstance().getParamConfig("cms_evmeza_enable", "1");
        }
        return "1".equals(cachedEnableValue);
    }

}
