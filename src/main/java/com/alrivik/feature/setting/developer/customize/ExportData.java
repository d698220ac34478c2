package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

/**
 * Developer-menu test of the small toast, style 2 ("showSmallStyleToast样式2"): the small toast
 * with one click text in the default button style (style 1 has none, style 4 is the gray button).
 */
public final class ExportData implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showSmallStyleClickToast("测试ToastManager功能", "查看",
                new BookshelfToastCallback(), 3000);
    }
}
