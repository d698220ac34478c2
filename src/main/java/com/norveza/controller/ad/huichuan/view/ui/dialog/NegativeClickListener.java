/*
 * Click handler for the builder's left button. It passes the dialog and the code -2 to
 * leftButtonListener when one is set, then calls dismiss2 whether or not a listener exists.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final HCDialog.Builder2 builder;
    final HCDialog dialog;

    NegativeClickListener(HCDialog.Builder2 builder, HCDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (builder.leftButtonListener != null) {
            builder.leftButtonListener.onClick(dialog, -2);
        }
        builder.dismiss2();
    }
}
