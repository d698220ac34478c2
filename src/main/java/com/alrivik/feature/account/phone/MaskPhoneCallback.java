/*
 * Turns the JSON result of a masked-phone request into a PhoneAuthInfo for the caller. A null JSON
 * means failure and forwards null without touching the cached result. Otherwise the parsed info
 * replaces lastMaskPhoneInfo before the caller is notified.
 */
package com.alrivik.feature.account.phone;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

/**
 * <p>用于记录请求登录回调的请求结果信息，并存储于{@link AuthSdkInitializer#lastMaskPhoneInfo}属性中，将请求的结果回调给后续处理
 */
public final class MaskPhoneCallback implements ValueCallback<JSONObject> {

    private static final String TAG = "AuthSdkInitializer";

    /**
     * May be null. Both branches check it before calling, so a null callback still lets a success
     * be cached.
     */
    public final ValueCallback<PhoneAuthInfo> callback;

    public MaskPhoneCallback(ValueCallback<PhoneAuthInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(JSONObject value) {
        if (value == null) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            ULog.i(TAG, "getLoginMaskPhone error");
        } else {
            PhoneAuthInfo info = PhoneAuthInfo.fromJson(value);
            AuthSdkInitializer.lastMaskPhoneInfo = info;
            if (callback != null) {
                callback.onReceiveValue(info);
            }
            ULog.i(TAG, "getLoginMaskPhone success");
        }
    }
}
