package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.PhoneAuthInfo;

/**
 * Receives the phone-auth SDK's result for the login dialog: a number found fills the one-key
 * login row; no number leaves the dialog as it is.
 */
public final class AuthSdkInitCallback implements ValueCallback<PhoneAuthInfo> {
    public final PersonalLoginDialog dialog;

    public AuthSdkInitCallback(PersonalLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onReceiveValue(PhoneAuthInfo info) {
        if (info != null) {
            PersonalLoginDialog.onAuthAccountReady(this.dialog, info);
        }
    }
}
