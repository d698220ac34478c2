/*
 * Click listener that dismisses the SizeTipDialog it was built with; SizeTipDialog sets it on its
 * confirm button.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final SizeTipDialog dialog;

    public CloseClickListener(SizeTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
