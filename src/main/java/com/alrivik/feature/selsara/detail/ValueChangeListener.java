/*
 * Rename listener for the export dialog that passes the new name, with the file path, window and
 * stored flag, to the window's static onExportNameChange.
 */
package com.alrivik.feature.selsara.detail;

import app.common.dialog.RenameExportDialog;

public final class ValueChangeListener implements RenameExportDialog.RenameListener {
    public final boolean flag;
    public final String filePath;
    public final AssetDetailEditWindow window;

    public ValueChangeListener(String filePath, AssetDetailEditWindow assetDetailEditWindow, boolean fromMoreDialog) {
        this.filePath = filePath;
        this.window = assetDetailEditWindow;
        this.flag = fromMoreDialog;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onChange(String newName) {
        AssetDetailEditWindow.onExportNameChange(this.filePath, this.window, this.flag, newName);
    }
}
