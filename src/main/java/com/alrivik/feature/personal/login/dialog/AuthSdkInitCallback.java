package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.PhoneAuthInfo;

/**
 * Receives the phone-auth SDK's result for the login dialog: a number found fills the one-key
 * login row; no number leaves the dialog as it is.
 */
public final class AuthSdkInitCallback implements ValueCallback<PhoneAuthInfo> {
    public final PersonalLoginDialog dialog;
    /** The other login dialog that uses this callback; set instead of dialog. */
    public final JaltaLorDialog jaltaLorDialog;

    public AuthSdkInitCallback(PersonalLoginDialog dialog) {
        this.dialog = dialog;
        this.jaltaLorDialog = null;
    }

    public AuthSdkInitCallback(JaltaLorDialog dialog) {
        this.dialog = null;
        this.jaltaLorDialog = dialog;
    }

    @Override
    public final void onReceiveValue(PhoneAuthInfo info) {
        if (info != null) {
            if (this.dialog != null) {
                PersonalLoginDialog.onAuthAccountReady(this.dialog, info);
            } else if (this.jaltaLorDialog != null) {
                this.jaltaLorDialog.getPhoneNumberSuc(info);
            }
        }
    }
}
