/*
 * Answers whether the current user counts as isNu, treating logged-out users as true without a
 * network call.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.userop.data.SKIsNuInfo;

import app.userop.api.IsNuRequest;

public class SKSignInHelper {

    public static void checkIsNu(ValueCallback<Boolean> callback) {
        boolean isUnLoginUser = CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED;
        if (isUnLoginUser) {
            callback.onReceiveValue(true);
            return;
        }
        new IsNuRequest().fetch(new ValueCallback<SKIsNuInfo>() {
            @Override
            public void onReceiveValue(SKIsNuInfo value) {
                // For any login state other than UNLOGGED, a null response resolves to false, so
                // only a positive server answer gives true.
                boolean result = false;
                if (value != null && value.isNu) {
                    result = true;
                }
                callback.onReceiveValue(result);
            }
        });
    }
}
