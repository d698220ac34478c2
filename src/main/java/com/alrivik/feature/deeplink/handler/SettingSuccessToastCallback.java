package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.alrivik.ui.toast.ToastManager;

/**
 * ValueCallback that ignores its value and always shows the "设置成功" toast.
 */
public final class SettingSuccessToastCallback implements ValueCallback {

    @Override
    public void onReceiveValue(Object obj) {
        ToastManager.getInstance().showToast("设置成功", 0);
    }
}
