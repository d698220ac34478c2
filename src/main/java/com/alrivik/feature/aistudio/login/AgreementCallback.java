/*
 * Passes a dialog result to ASVerifyCodeLoginView.requestVerifyCode; the value must be a non-null
 * Boolean, or the cast or unboxing throws.
 */
package com.alrivik.feature.aistudio.login;

import android.webkit.ValueCallback;

public final class AgreementCallback implements ValueCallback {

    public final ASVerifyCodeLoginView view;

    public AgreementCallback(ASVerifyCodeLoginView aSVerifyCodeLoginView) {
        this.view = aSVerifyCodeLoginView;
    }

    @Override
    public final void onReceiveValue(Object privacyAgreementChecked) {
        this.view.requestVerifyCode(((Boolean) privacyAgreementChecked).booleanValue());
    }
}
