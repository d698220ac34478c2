/*
 * Runs on every global layout pass: it passes -1 to setHeight on the builder's content layout,
 * then reapplies the builder's maxHeight through setMaxHeight.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HCDialog.Builder2 builder;
    final View view;

    GlobalLayoutListener(HCDialog.Builder2 builder, View view) {
        this.builder = builder;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        builder.contentLayout.setHeight(-1);
        builder.contentLayout.setMaxHeight(builder.maxHeight);
    }
}
