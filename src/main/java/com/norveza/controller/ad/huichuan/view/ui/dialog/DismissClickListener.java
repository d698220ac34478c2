/*
 * Click handler that calls dismiss2 on the HCDialog.Builder2 it was created with, for any click on
 * its view.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final HCDialog.Builder2 builder;

    DismissClickListener(HCDialog.Builder2 builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.dismiss2();
    }
}
