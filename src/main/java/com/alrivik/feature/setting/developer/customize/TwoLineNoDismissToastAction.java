package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

/**
 * Same resident toast as NoDismissToastAction with a text long enough to wrap onto a second line
 * ("showNoDismissToast两行").
 */
public final class TwoLineNoDismissToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showNoDismissToast("测试ToastManager功能测试ToastManager功能测试ToastManager功能");
    }
}
