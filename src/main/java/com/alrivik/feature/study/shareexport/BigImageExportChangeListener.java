/*
 * Forwards a new export name typed into the rename dialog to the owning big-image export window.
 */
package com.alrivik.feature.study.shareexport;

import app.common.dialog.RenameExportDialog;

public final class BigImageExportChangeListener implements RenameExportDialog.RenameListener {
    public final BigImageShareExportWindow window;

    public BigImageExportChangeListener(BigImageShareExportWindow window) {
        this.window = window;
    }

    @Override
    public final void onChange(String str) {
        BigImageShareExportWindow.notifyExportName(this.window, str);
    }

    @Override
    public void onCancel() {
    }
}
