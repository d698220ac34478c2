/*
 * Requests an authorization URL for a given scope once a split module has installed. The endpoint
 * is read from the CMS parameter cms_alipay_auth_url, with the built-in URL as fallback. The GET
 * response goes to AuthUrlCallback asynchronously. If the install fails, only a log line is
 * written and no request is sent.
 */
package com.alrivik.feature.account.alipay;

import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.feature.velreria.VelreRiaService;
import com.ucweb.common.util.network.URLUtil;

import urlsign.UrlSigner;

public class AlipayAuthUrlLoader {

    private static final String TAG = "AlipayAuthHelper";
    private static final String ALIPAY_AUTH_URL = "https://drive-m.example/1/alipay/getAuthUrl?uc_param_str=frpfvepcntnwprutss";

    public static void requestAuthUrl(String authScope) {
        VelreRiaService.getInstance().installModule(new AbsSplitLoader.InstallListener() {
            @Override
            public void onFail(int error, String msg) {
                ULog.i(TAG, "error: " + error + ",msg: " + msg);
            }

            @Override
            public void onSuccess() {
                String requestUrl = CMSService.getInstance().getParamConfig("cms_alipay_auth_url", ALIPAY_AUTH_URL);
                // The URL is signed first, and time_wsg and scopes are appended to the signed
                // result in that order. The time_wsg value is the current time in milliseconds
                // passed through EncryptHelper.encrypt.
                Http.get(
                        URLUtil.appendParam(
                                URLUtil.appendParam(
                                        UrlSigner.sign(requestUrl, false, false)
                                        , "time_wsg", EncryptHelper.encrypt(String.valueOf(System.currentTimeMillis())), true),
                                "scopes", authScope, true)

                ).callback(new AuthUrlCallback()).enqueue();
            }
        }, false);
    }
}
