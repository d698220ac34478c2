/*
 * Click handler for the builder's right button. It passes the dialog and the code -1 to
 * rightButtonListener when one is set, then calls dismiss2 whether or not a listener exists.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final HCDialog.Builder2 builder;
    final HCDialog dialog;

    PositiveClickListener(HCDialog.Builder2 builder, HCDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (builder.rightButtonListener != null) {
            builder.rightButtonListener.onClick(dialog, -1);
        }
        builder.dismiss2();
    }
}
