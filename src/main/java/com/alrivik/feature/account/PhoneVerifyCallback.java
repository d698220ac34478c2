/*
 * Relays a phone-login check result: it reports the result through PhoneLoginStats and then passes
 * it to the wrapped ValueCallback as a Boolean. If either step throws, it reports false with the
 * exception message prefixed by "exp: " and delivers FALSE. A callback that throws on the first
 * delivery is therefore called a second time.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.PhoneLoginCheckListener;
import com.alrivik.feature.account.phone.PhoneLoginStats;

public final class PhoneVerifyCallback implements PhoneLoginCheckListener {
    public final ValueCallback callback;

    public PhoneVerifyCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCheckResult(boolean result) {
        ValueCallback valueCallback = callback;
        try {
            PhoneLoginStats.reportCheckResult(result, "");
            valueCallback.onReceiveValue(Boolean.valueOf(result));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("exp: ");
            sb.append(e.getMessage());
            PhoneLoginStats.reportCheckResult(false, sb.toString());
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
