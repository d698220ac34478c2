/*
 * Click listener that dismisses the DownloadThreadDialog it was built with; addCloseButton
 * attaches it to the close icon.
 */
package com.alrivik.feature.downloadpage.dialog;

public final class DownloadDialogCloseListener implements android.view.View.OnClickListener {
    public final DownloadThreadDialog dialog;

    public DownloadDialogCloseListener(DownloadThreadDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(android.view.View v) {
        this.dialog.dismiss();
    }
}
