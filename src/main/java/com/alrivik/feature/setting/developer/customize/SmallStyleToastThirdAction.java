package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

/**
 * Developer-menu test of the small toast, style 3 ("showSmallStyleToast样式3"): the small toast
 * with both a negative and a positive click text.
 */
public final class SmallStyleToastThirdAction implements ActionCallback {
    @Override
    public final void execute() {
        BookshelfToastCallback callback = new BookshelfToastCallback();
        ToastManager.getInstance().showSmallStyleClickToast("测试ToastManager功能", "取消", callback,
                "查看", callback, 3000);
    }
}
