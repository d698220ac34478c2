package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

/**
 * Developer-menu test of the plain ToastManager toast ("showToast通用") with the menu's test text.
 */
public final class CommonToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showToast("测试ToastManager功能", Toast.LENGTH_SHORT);
    }
}
