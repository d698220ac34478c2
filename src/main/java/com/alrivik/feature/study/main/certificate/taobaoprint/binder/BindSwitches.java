/*
 * Reads two remote CMS switches on first use and caches them in static fields; each switch is on
 * only when its value equals "1". Bind-via-H5-first defaults to "0" (off) and forced trust login
 * defaults to "1" (on). An empty cached value is fetched again on the next call.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class BindSwitches {

    private static String bindH5Config;

    private static String trustLoginConfig;

    public BindSwitches() {
    }

    public static boolean isBindH5First() {
        if (TextUtils.isEmpty(bindH5Config)) {
            bindH5Config = CMSService.getInstance().getParamConfig("cd_bind_h5_mobile_taobao_first", "0");
        }
        return TextUtils.equals(bindH5Config, "1");
    }

    public static boolean isForceTrustLogin() {
        if (TextUtils.isEmpty(trustLoginConfig)) {
            trustLoginConfig = CMSService.getInstance().getParamConfig("cd_force_trust_login_taobao", "1");
        }
        return TextUtils.equals(trustLoginConfig, "1");
    }
}
