/*
 * Maps the outcome of the trust login for an already-bound account to a BindResult. noBind and
 * noLogin report -2004 and -2005 without calling the base listener. A success session reports
 * success after the base handling, and a failure keeps its code and puts "trustLogin_" before the
 * message. Example: onFail(source, 7, "timeout") yields a failure with code 7 and the message
 * "trustLogin_timeout".
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.ali.user.open.session.Session;
import com.alrivik.feature.account.AccountLoginListener;
import com.ucweb.login.LoginPlatform;

import java.util.Map;

class TrustLoginResultCallback extends AccountLoginListener {
    /**
     * Receives each BindResult; in TaoBaoBinder this is the TraceCallbackWrapper.
     */
    final ValueCallback callback;

    @Override
    public void noBind(LoginPlatform loginPlatform) {
        TaoBaoBinder.BindResult bindResult = TaoBaoBinder.BindResult.failure(-2004, "trustLogin_noBind");
        this.callback.onReceiveValue(bindResult);
    }

    @Override
    public void noLogin(LoginPlatform loginPlatform) {
        TaoBaoBinder.BindResult bindResult = TaoBaoBinder.BindResult.failure(-2005, "trustLogin_noLogin");
        this.callback.onReceiveValue(bindResult);
    }

    @Override
    public void onSuccessSession(String source, Session session, String s, Map map) {
        super.onSuccessSession(source, session, s, map);
        TaoBaoBinder.BindResult bindResult = new TaoBaoBinder.BindResult();
        bindResult.success = true;
        this.callback.onReceiveValue(bindResult);
    }

    @Override
    public void onFail(String source, int code, String message) {
        super.onFail(source, code, message);
        TaoBaoBinder.BindResult bindResult = TaoBaoBinder.BindResult.failure(code, "trustLogin_" + message);
        this.callback.onReceiveValue(bindResult);
    }

    TrustLoginResultCallback(Activity context, ValueCallback bridgeWrapCallback) {
        super(context);
        this.callback = bridgeWrapCallback;
    }
}
