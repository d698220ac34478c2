/*
 * Menu action that sends a long, repeated test message through the toast manager with type
 * argument 1.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

public final class ShowToastManagerTestAction implements ActionCallback {
    @Override
    public final void onAction() {
        ToastManager.getInstance().showToast("测试ToastManager功能测试ToastManager功能测试ToastManager功能", 1);
    }
}
