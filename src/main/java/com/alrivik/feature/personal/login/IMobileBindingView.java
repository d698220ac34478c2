package com.alrivik.feature.personal.login;

import presenter.PresenterAware;

/**
 * View side of mobile binding, given the message once a code is sent.
 */
public interface IMobileBindingView extends PresenterAware {

    void onCodeSent(String msg);

    /** The presenter's name for onCodeSent: a code went out to phone. */
    default void onPhoneCodeSent(String phone) {
        onCodeSent(phone);
    }
}
