/*
 * Action callback that shows a loading toast with a fixed retry message, passing 3000 as its
 * duration argument.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

public final class RetryLoadingToastTask implements ActionCallback {
    @Override
    public final void onAction() {
        ToastManager.getInstance().showLoadingToast("正在帮你刷新重试中，请等待", 3000);
    }
}
