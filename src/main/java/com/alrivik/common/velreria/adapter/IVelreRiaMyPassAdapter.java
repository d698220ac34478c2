/*
 * Host account bridge: onGetMCAuthLoginInfo delivers an AuthResult to a callback, while
 * getAuthResult returns one directly.
 */
package com.alrivik.common.velreria.adapter;

import android.os.Bundle;

public interface IVelreRiaMyPassAdapter {

    class AuthResult {
        // 支付宝账号登录的UID
        public String alipayUid;
        // 当前登录的UID
        public String ucUid;
        // 当前登录的AT, 可能是支付宝的AT，也可能是UC的AT
        public String accessToken;
    }

    /**
     * Receives the AuthResult together with a Bundle of extra parameters.
     */
    interface IAccountOAuthCallback {

        void onAuthResult(AuthResult authResult, Bundle extraParams);
    }

    void onGetMCAuthLoginInfo(String appId, String scope, String extraData, String serialNumber, IAccountOAuthCallback callback);

    AuthResult getAuthResult();
}
