/*
 * Passes a Boolean result and the stored view to ASLoginView.Companion.startLogin; a null or
 * non-Boolean value throws.
 */
package com.alrivik.feature.aistudio.login;

import android.webkit.ValueCallback;

public final class LoginCallback implements ValueCallback {

    public final ASLoginView view;

    public LoginCallback(ASLoginView aSLoginView) {
        this.view = aSLoginView;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ASLoginView.Companion.startLogin(this.view, ((Boolean) obj).booleanValue());
    }
}
