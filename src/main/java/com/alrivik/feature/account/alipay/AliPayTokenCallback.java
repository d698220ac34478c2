package com.alrivik.feature.account.alipay;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.Map;

import account2.Session2;

/**
 * Turns the account data the account manager returns (the third-party token, uid and its lifetime
 * in seconds) into an Alipay session, stores it and hands it on. A null map delivers nothing; the
 * manager reports failures through its own failure callback.
 */
class AliPayTokenCallback implements ValueCallback<Map<String, String>> {
    final LoginAliPayHelper helper;
    final ValueCallback<Session2> callback;

    AliPayTokenCallback(LoginAliPayHelper helper, ValueCallback<Session2> callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Map<String, String> data) {
        if (data == null) {
            return;
        }
        Session2 session = new Session2();
        session.setToken(data.get("third_party_token"));
        session.setUid(data.get("third_party_uid"));
        String expiresIn = data.get("third_party_token_expires_in");
        long seconds = 0L;
        try {
            seconds = TextUtils.isEmpty(expiresIn) ? 0L : Long.parseLong(expiresIn);
        } catch (NumberFormatException ignored) {
            // An unreadable lifetime counts as already expired.
        }
        // The expiry is kept in seconds, as loadCachedToken compares it.
        session.setExpireTime(System.currentTimeMillis() / 1000L + seconds);
        LoginAliPayHelper.saveToken(session);
        callback.onReceiveValue(session);
    }
}
