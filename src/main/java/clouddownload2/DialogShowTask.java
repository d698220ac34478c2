/*
 * Either updates an existing LordeRaDialog or opens a new one, as chosen by the dismiss flag.
 */
package clouddownload2;

import android.content.Context;

import videotask.DownloadTask2;

import download.dialog2.LordeRaDialog;

public final class DialogShowTask implements Runnable {
    public final boolean dismiss;
    public final boolean cancelable;
    public final LordeRaDialog dialog;
    public final String message;
    public final Context context;
    public final DownloadTask2 listener;
    public final LordeRaDialog.DownloadArgs callback;

    public DialogShowTask(boolean dismiss, LordeRaDialog dialog, String message, Context context, DownloadTask2 listener, boolean cancelable, LordeRaDialog.DownloadArgs callback) {
        this.dismiss = dismiss;
        this.dialog = dialog;
        this.message = message;
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // When dismiss is true, only dialog and message are used and dialog must be non-null. The
        // message becomes the dialog's save path.
        if (this.dismiss) {
            this.dialog.setSavePath(this.message);
        } else {
            // Otherwise dialog and message are ignored, and a new dialog is built from context,
            // listener, cancelable and callback.
            new LordeRaDialog(this.context, this.listener, this.cancelable, this.callback).show();
        }
    }
}
