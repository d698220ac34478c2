/*
 * Click listener that dismisses the DpiTipDialog it holds; that dialog sets it on its confirm
 * button.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
    public final DpiTipDialog dialog;

    public DismissClickListener2(DpiTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
