/*
 * Re-shows the manager's download dialog whenever the dialog it is attached to is dismissed, so
 * closing the rename dialog returns the user to the download dialog.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final EditFileNameClickListener owner;

    public DialogDismissListener(EditFileNameClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DownloadDialogManager.getDialog(owner.manager).show();
    }
}
