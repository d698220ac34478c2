/*
 * Click handler for the exit-edit dialog's confirm button: it passes true to the dialog's callback
 * when one is set, then closes the dialog.
 */
package app.editpicture;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ExitEditDialog dialog;

    ConfirmClickListener(ExitEditDialog exitEditDialog) {
        dialog = exitEditDialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onConfirm(true);
        }
        dialog.dismiss();
    }
}
