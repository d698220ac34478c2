package com.alrivik.feature.mainmenu.login;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.PhoneAuthInfo;

import presenter.BasePresenter;

/**
 * Presenter of the main menu's top login view: starts the login the user picked (phone, WeChat,
 * QQ or the other-login page), asks for the phone-number auth info shown on the one-tap phone
 * button, and opens the agreement pages linked from the agreement dialog.
 */
public interface LoginPresenter extends BasePresenter {

    void onOtherLoginClick();

    void loginWithPhone();

    void loginWithWeChat();

    void loginWithQQ();

    /**
     * The callback gets the masked number info, or null when one-tap phone login is not available.
     */
    void requestPhoneAuthInfo(Context context, ValueCallback<PhoneAuthInfo> callback);

    void openSoftwareAgreement();

    void openPrivacyAgreement();

    void openProtocolUrl(String url);
}
