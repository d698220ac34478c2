/*
 * Presenter contract for phone authentication: mobile binding, phone-token and SMS-code login with
 * results through ValueCallback, sending verification codes, and opening account, policy, terms
 * and arbitrary URL pages.
 */
package com.alrivik.feature.personal.auth;

import android.webkit.ValueCallback;

import java.util.HashMap;

import presenter.BasePresenter;

import org.json.JSONObject;

public interface AuthPresenter extends BasePresenter {

    void bindMobile(String extra);

    void queryPhoneToken(ValueCallback<JSONObject> callback);

    void authBySmsCode(String phone, String code, ValueCallback<HashMap<String, Object>> callback);

    void openAccountPage();

    void openPrivacyPolicy();

    void openServiceTerms();

    void sendVerifyCode(String extra);

    void openUrl(String extra);

    void openUrlWithTitle(String title, String url);

}
