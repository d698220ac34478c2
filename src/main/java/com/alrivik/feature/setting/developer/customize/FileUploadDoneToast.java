/*
 * Developer action that shows a fixed, clickable upload-finished toast, with a
 * BookshelfToastCallback handling the click.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;
import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

public final class FileUploadDoneToast implements ActionCallback {
    public FileUploadDoneToast() {
    }

    @Override
    public final void execute() {
        ToastManager.getInstance().showClickableToast("文件上传完成", "查看查看", 5000, new BookshelfToastCallback());
    }
}
