package com.alrivik.feature.selsara.detail;

import app.common.dialog.RenameExportDialog;

public final class ValueChangeListener implements RenameExportDialog.RenameListener {
    public final boolean flag;
    public final String filePath;
    public final AssetDetailEditWindow window;

    public ValueChangeListener(String str, AssetDetailEditWindow assetDetailEditWindow, boolean z) {
        this.filePath = str;
        this.window = assetDetailEditWindow;
        this.flag = z;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onChange(String str) {
        AssetDetailEditWindow.onExportNameChange(this.filePath, this.window, this.flag, str);
    }
}
