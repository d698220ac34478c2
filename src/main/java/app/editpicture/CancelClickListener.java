/*
 * Click handler for the exit-edit dialog's cancel button: it closes the dialog and never calls the
 * confirm callback.
 */
package app.editpicture;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ExitEditDialog dialog;

    CancelClickListener(ExitEditDialog exitEditDialog) {
        dialog = exitEditDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
