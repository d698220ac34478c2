/*
 * Runnable that shows a fixed success toast; the add-result receiver posts it after a delay.
 */
package com.alrivik.feature.appwidget;

import com.alrivik.ui.toast.ToastManager;

/**
 * 添加组件成功提示任务
 */
public final class AddWidgetToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("桌面小组件添加成功", 0);
    }
}
