package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.view.View;

import presenter.PresenterAware;

/**
 * View for personal login, exposing the host activity and the code and third-party buttons.
 */
public interface IPersonalLoginView extends PresenterAware {

    Activity getActivity();

    void showMessage(String msg);

    void onViewReady();

    View getGetIdcodeBtn();

    View getRetrieveIdcodeBtn();

    View getQQBtn();

    View getWeixinBtn();

    View getTaoBaoBtn();

    View getWeiboBtn();

    View getAliPayBtn();

    /** Back to the phone-number step; a view without that step ignores it. */
    default void showLoginPage() {
    }

    /** The code went out to phone; a view without a code step ignores it. */
    default void onPhoneCodeSent(String phone) {
    }
}
