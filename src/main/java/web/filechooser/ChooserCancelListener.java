/*
 * Answers the page's pending file request with null when the source-choice dialog is cancelled,
 * which also clears the chooser's callback.
 */
package web.filechooser;

import android.content.DialogInterface;

class ChooserCancelListener implements DialogInterface.OnCancelListener {
    final FileChooser owner;

    ChooserCancelListener(FileChooser owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        FileChooser.invokeCallback(this.owner, null);
    }
}
