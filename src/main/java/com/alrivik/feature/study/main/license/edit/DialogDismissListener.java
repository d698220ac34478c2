/*
 * Click handler that only dismisses the FieldSelectDialog it was built with, whatever view was
 * clicked.
 */
package com.alrivik.feature.study.main.license.edit;

public final class DialogDismissListener implements android.view.View.OnClickListener
{
    public final com.alrivik.feature.study.main.license.edit.FieldSelectDialog dialog;

    public DialogDismissListener(com.alrivik.feature.study.main.license.edit.FieldSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final android.view.View v) {
        dialog.dismiss();
    }
}
