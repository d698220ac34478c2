/*
 * Click handler that Builder2.create attaches to the top-left button; on click it only calls
 * getClass on the stored builder.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    final HCDialog.Builder2 builder;

    LeftButtonClickListener(HCDialog.Builder2 builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.getClass();
    }
}
