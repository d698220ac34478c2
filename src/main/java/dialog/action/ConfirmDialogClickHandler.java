/*
 * Handles a tap on a dialog's confirm control. It calls the optional listener's onConfirm first
 * and then dismisses the dialog. The dialog must be non-null because it is dismissed whether or
 * not a listener was given.
 */
package dialog.action;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDialogClickHandler implements View.OnClickListener {
    public final DialogActionListener callback;
    public final Dialog dialog;

    public ConfirmDialogClickHandler(DialogActionListener callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogActionListener callback = this.callback;
        if (callback != null) {
            callback.onConfirm();
        }
        this.dialog.dismiss();
    }
}
