/*
 * Click handler that calls dismiss2 on the HCDialog.Builder2 it holds, for any click on its view.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final HCDialog.Builder2 builder;

    CloseClickListener(HCDialog.Builder2 builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.dismiss2();
    }
}
