/*
 * Click listener that dismisses its DeleteConfirmDialog, whatever view was clicked.
 */
package com.alrivik.feature.study.edit;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final DeleteConfirmDialog dialog;

    public DismissClickListener(DeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
