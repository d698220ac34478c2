/*
 * Menu action that opens a new OSS upload dialog on the current activity each time it is
 * triggered.
 */
package com.alrivik.feature.setting.developer.customize;

import app.context2.AppContextHolder;

import devsetting.ActionCallback;

public final class ShowOssUploadDialogAction implements ActionCallback {
    @Override
    public final void onAction() {
        OSSUploadDialog ossUploadDialog = new OSSUploadDialog(AppContextHolder.getCurrentActivity());
        ossUploadDialog.show();
    }
}
