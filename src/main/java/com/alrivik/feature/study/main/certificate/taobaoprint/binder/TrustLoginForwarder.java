/*
 * A login listener that runs the base AccountLoginListener handling first and then forwards
 * success sessions and failures to a LoginCallback, which in TaoBaoBinder is the H5
 * WebBindCallback. Other events are handled only by the base class, and a null delegate is
 * skipped.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.app.Activity;

import com.ali.user.open.session.Session;
import com.alrivik.feature.account.AccountLoginListener;

import app.login.LoginCallback;

import java.util.Map;

class TrustLoginForwarder extends AccountLoginListener {
    final LoginCallback delegate;

    @Override
    public void onSuccessSession(String source, Session session, String s, Map map) {
        super.onSuccessSession(source, session, s, map);
        if (this.delegate != null) {
            this.delegate.onSuccessSession(source, session, s, map);
        }
    }

    @Override
    public void onFail(String source, int code, String message) {
        super.onFail(source, code, message);
        if (this.delegate != null) {
            this.delegate.onFail(source, code, message);
        }
    }

    TrustLoginForwarder(Activity context, LoginCallback jaltaLorCallback) {
        super(context);
        this.delegate = jaltaLorCallback;
    }
}
