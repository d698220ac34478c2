/*
 * Click listener that closes the DownloadSelectDialog passed to its constructor; it keeps no other
 * state.
 */
package com.alrivik.feature.downloadpage.dialog;

public final class PromptDialogCloseListener implements android.view.View.OnClickListener {
    public final DownloadSelectDialog dialog;

    public PromptDialogCloseListener(DownloadSelectDialog dialog) {

        this.dialog = dialog;
    }

    public final void onClick(android.view.View v) {
        DownloadSelectDialog dialog = this.dialog;
        dialog.dismiss();
    }
}
