/*
 * Opens a rename dialog seeded with the window's current title text. The dialog gets an
 * AssetNameChangeListener built from the window and that old name, and the name click is logged
 * after the dialog is shown.
 */
package com.alrivik.feature.selsara;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import app.selsara.AssetNameChangeListener;
import app.selsara.MeltaBexStats;

import app.common.dialog.RenameExportDialog;

import click.SafeClickListener;

class AssetEditRenameClickListener extends SafeClickListener {

    final AssetEditWindow editWindow;

    AssetEditRenameClickListener(AssetEditWindow window) {
        super();
        editWindow = window;
    }

    @Override
    protected void onSafeClick(View v) {
        // The title is read at tap time, so the dialog starts from whatever title is displayed
        // now.
        String oldName = AssetEditWindow.getTitleView(editWindow).getText().toString();
        RenameExportDialog renameExportDialog = new RenameExportDialog(editWindow.getContext(), oldName);
        renameExportDialog.setListener(new AssetNameChangeListener(editWindow, oldName));
        renameExportDialog.show();
        ThreadManager.post(2, MeltaBexStats::logNameClick);
    }
}
