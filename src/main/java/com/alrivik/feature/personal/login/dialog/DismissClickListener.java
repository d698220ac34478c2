/*
 * Click listener that closes the BindPhoneSuccessDialog passed to its constructor whenever the
 * view it is attached to is clicked.
 */
package com.alrivik.feature.personal.login.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final BindPhoneSuccessDialog dialog;

    public DismissClickListener(BindPhoneSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
