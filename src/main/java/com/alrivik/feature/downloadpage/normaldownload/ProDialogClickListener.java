/*
 * Wraps another dialog click listener for the file-type confirmation dialog. Each click first
 * reports a stat with the file name, the file type, the current name, the size text, which button
 * was pressed and the checkbox state. It then forwards the click to the delegate.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.widget.TextView;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog4;

class ProDialogClickListener implements DialogClickListener {
    final DownloadDialogManager manager;
    final ProDialog2 dialog;
    final DialogClickListener delegate;

    ProDialogClickListener(DownloadDialogManager manager, ProDialog2 dialog, DialogClickListener delegate) {
        this.manager = manager;
        this.dialog = dialog;
        this.delegate = delegate;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        ProDialog2 proDialog2 = this.dialog;
        TextView buttonById = proDialog2.getButtonById(which);
        // A button id with no matching view gives empty text, which is then reported as "0" (not
        // agreed).
        String buttonText = (buttonById != null ? buttonById.getText().toString() : "");
        DownloadDialogManager downloadDialogManager = this.manager;
        DownloadDialogManager downloadDialogManager2 = this.manager;
        String fileName = downloadDialogManager.downloadModel.fileName;
        // The type is "doc" when isDocumentFile accepts the name and "archive" in every other
        // case.
        String fileType = (DownloadDialogManager.isDocumentFile(fileName) ? "doc" : "archive");
        DownloadDialogManager downloadDialogManager3 = this.manager;
        String name = DownloadDialogManager.getFileNameOf(downloadDialogManager3);
        DownloadDialogManager downloadDialogManager4 = this.manager;
        ProDialog2 fileTypeConfirmDialog = this.dialog;
        // Only a button whose text is exactly "同意" counts as agreement ("1"); any other text,
        // including empty, gives "0".
        DownloadDialogManager.reportFileTypeButtonStat(downloadDialogManager2, fileName, fileType, name, DownloadDialogManager.getFileSizeTextOf(downloadDialogManager4), ("同意".equals(buttonText) ? "1" : "0"), (fileTypeConfirmDialog.isChecked() ? "1" : "0"));
        // The delegate receives the checkbox state as its data in place of the original data
        // argument. Its return value is ignored, and this method always returns false.
        this.delegate.onDialogClick(dialog, which, this.dialog.isChecked());
        return false;
    }
}
