package com.alrivik.feature.personal.login.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * The confirm button of a notice dialog (the phone-bound notice): closes the dialog.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final Dialog dialog;

    ConfirmClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
