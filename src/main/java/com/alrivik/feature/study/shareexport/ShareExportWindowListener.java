/*
 * Adapts RenameExportDialog callbacks to a ShareExportWindow: a confirmed name is passed, together
 * with the window, to the static ShareExportWindow.renameFile, and cancelling does nothing.
 */
package com.alrivik.feature.study.shareexport;

import app.common.dialog.RenameExportDialog;

public final class ShareExportWindowListener implements RenameExportDialog.RenameListener {
    public final ShareExportWindow window;

    @Override
    public void onCancel() {
    }

    public ShareExportWindowListener(ShareExportWindow window) {
        this.window = window;
    }

    @Override
    public final void onChange(String name) {
        ShareExportWindow.renameFile(this.window, name);
    }
}
