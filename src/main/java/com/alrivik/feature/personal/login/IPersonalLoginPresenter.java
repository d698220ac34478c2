/*
 * Declares the contract of the personal login presenter. It covers display controls for the login
 * window (loading, input, QR code, captcha, agreement state, notices and tips) and the result and
 * binding callbacks. It also covers the actions that start a login by QQ, Weibo, WeChat, Taobao,
 * Alipay, DingTalk or phone, request codes and open agreement pages.
 */
package com.alrivik.feature.personal.login;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import presenter.BasePresenter;

import java.util.List;

public interface IPersonalLoginPresenter extends BasePresenter {

    void showLoginItems(@NonNull List<Object> presenters);

    void showLoading();

    void dismissLoading();

    void clearInput();

    void showQrCode();

    void hideQrCode();

    void setAgreementChecked(boolean checked);

    void showPasswordLogin();

    void showCaptcha();

    void refreshWebView();

    /**
     * The callback may be null here, while loginWithPhone requires one.
     */
    void checkAgreement(@Nullable ValueCallback<Boolean> callback);

    void onBackPressed();

    void showNotice(String notice);

    void onLoginResult(String result, String msg);

    void showBindDetail(String msg, String loginType);

    void showTip(String tip);

    // The login actions the window and dialogs start (PersonalLoginPresenter implements them).

    void loginWithQQ();

    void loginWithWeibo();

    void loginWithWeChat();

    void loginWithTaobao();

    void loginWithAlipay();

    void loginWithDingTalk();

    /**
     * Unlike checkAgreement, this callback is marked non-null, so callers must always pass one.
     */
    void loginWithPhone(@NonNull ValueCallback<Boolean> callback);

    void requestVerifyCode(String num);

    void sendLoginEvent(String phone, String password);

    void postLoginData(List<Object> rspData);

    void openPrivacyPolicy();

    void openUserAgreement();

    void resetLoginState();

    void setLoginButtonsEnabled(boolean isEnable);

    void openUrl(String url);

    void openAgreementPage(String title, String url);
}
