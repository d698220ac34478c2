/*
 * Declares the view callbacks the personal auth flow drives: phone binding, error display,
 * switching between containers and submitting an auth.
 */
package com.alrivik.feature.personal.auth;

import android.webkit.ValueCallback;

import java.util.HashMap;

public interface AuthPresenterView extends presenter.BasePresenter {
    void onPhoneBound(String phoneNumber);

    void showErrorMessage(String message);

    void showHotKeyContainer();

    void showPhoneContainer();

    /**
     * The callback receives a HashMap; the result callbacks in this package read its auth_result
     * and data keys.
     */
    void submitAuth(String phoneNumber, String smsCode, ValueCallback<HashMap<String, Object>> callback);
}
