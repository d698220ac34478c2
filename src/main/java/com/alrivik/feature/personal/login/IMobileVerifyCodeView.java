package com.alrivik.feature.personal.login;

import androidx.annotation.Nullable;

import presenter.PresenterAware;

/**
 * View side of verification-code login. The error message passed in may be null.
 */
public interface IMobileVerifyCodeView extends PresenterAware {

    void onError(@Nullable String msg);

    /** A code went out to phone: the view moves to code entry (its onError shows that step). */
    default void onPhoneCodeSent(String phone) {
        onError(phone);
    }
}
