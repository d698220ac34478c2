/*
 * Rename-dialog listener that passes each changed name to ShareExportDialog.updateFileName for its
 * owner dialog; cancelling changes nothing.
 */
package com.alrivik.feature.study.shareexport;

import app.common.dialog.RenameExportDialog;

public final class TextChangeListener implements RenameExportDialog.RenameListener {
    public final ShareExportDialog owner;

    public TextChangeListener(ShareExportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // no-op
    }

    @Override
    public void onChange(String value) {
        ShareExportDialog.updateFileName(owner, value);
    }
}
