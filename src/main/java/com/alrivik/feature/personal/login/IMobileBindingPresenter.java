/*
 * Defines the presenter side of binding a mobile number. Binding-progress notices have empty
 * default bodies, so an implementer overrides only the ones it shows. The actions after them must
 * be implemented: opening pages, sending a code, binding with a phone token, handling back and
 * submitting phone plus code.
 */
package com.alrivik.feature.personal.login;

import presenter.BasePresenter;

public interface IMobileBindingPresenter extends BasePresenter {
    // Notices to the binding flow; this presenter shows none of them.

    default void onCodeSent(String msg) {
    }

    default void onCodeSentFailed(String msg) {
    }

    default void onBindingResult(String result, String msg) {
    }

    default void onBindLoginStart() {
    }

    default void onBindLoginEnd() {
    }

    default void onRetrieveIdcode() {
    }

    default void onGetIdcode() {
    }

    default void showBindDetail(String msg, String loginType) {
    }

    void openUrl(String url);

    void openPrivacyPolicy();

    void openUserAgreement();

    void openWebPage(String title, String url);

    void sendVerifyCode(String phone);

    void bindWithPhoneToken();

    void onBackPressed();

    void submitBinding(String phone, String verifyCode);
}
