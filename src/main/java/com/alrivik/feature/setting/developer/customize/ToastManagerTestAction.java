/*
 * Developer action that shows a long common-style test toast through ToastManager, the counterpart
 * of the small-style test action.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;

public final class ToastManagerTestAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showCommonToast("测试ToastManager功能", Toast.LENGTH_LONG);
    }
}
