package com.alrivik.feature.personal.login;

import androidx.annotation.Nullable;

import presenter.BasePresenter;

/**
 * Presenter callbacks for verification-code login. The account notice may be null.
 */
public interface IMobileVerifyCodePresenter extends BasePresenter {

    /** Progress notices of a login; presenters that show none leave them empty. */
    default void onLoginStart() {
    }

    default void onLoginEnd() {
    }

    default void onAccountNotice(@Nullable String msg) {
    }

    /** The view submits the phone number and the code typed: the binding is asked for. */
    default void onBindResult(String result, String msg) {
        submitBinding(result, msg);
    }

    /** The view asks for a code to be sent to phone. */
    default void onLoginStart(String phone) {
        sendVerifyCode(phone);
    }

    default void openSoftwareAgreement() {
        openUserAgreement();
    }

    default void openPrivacyAgreement() {
        openPrivacyPolicy();
    }

    void sendVerifyCode(String phone);

    void submitBinding(String phone, String verifyCode);

    void openPrivacyPolicy();

    void openUserAgreement();
}
