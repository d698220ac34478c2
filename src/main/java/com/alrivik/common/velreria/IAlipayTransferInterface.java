/*
 * Contract for an Alipay transfer bridge that is set up with a Context. Each of its other
 * operations, from scheme launch to SSO token creation, returns a String.
 */
package com.alrivik.common.velreria;

import android.content.Context;

public interface IAlipayTransferInterface {

    void init(Context context);

    String startAlipayScheme(String url);

    String checkWalletAppStatus(String appId, String key);

    String getInitInfo(String resultFormat);

    String getTransferInfo();

    String saveAlipayTransferLoginInfo(String jsonStr, long currentTime);

    /**
     * 创建 ssoToken
     */
    String createSSOToken(String purpose, String loginId);
}
