/*
 * Rename dialog listener for ShareExportWindowB: a confirmed name is passed to onFileNameChanged,
 * and cancelling does nothing.
 */
package com.alrivik.feature.study.shareexport;

import app.common.dialog.RenameExportDialog;

public final class ShareTitleChangeListener
implements RenameExportDialog.RenameListener {
    public final ShareExportWindowB window;

    public ShareTitleChangeListener(ShareExportWindowB shareExportWindowB) {
        this.window = shareExportWindowB;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public final void onChange(String fileName) {
        ShareExportWindowB.onFileNameChanged(this.window, fileName);
    }
}
