package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

/**
 * Developer-menu test of the resident toast that stays until its close icon is tapped
 * ("showNoDismissToast").
 */
public final class NoDismissToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showNoDismissToast("测试ToastManager功能");
    }
}
