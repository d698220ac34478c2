/*
 * Menu action that shows a multi-line loading toast through the toast manager, passing false and
 * 3000 as its extra arguments.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

public final class ShowLoadingToastAction implements ActionCallback {
    @Override
    public final void onAction() {
        ToastManager.getInstance().showLoadingToast("showLoadingToast多行 -- 正在帮你刷新重试中，请等待", false, 3000);
    }
}
