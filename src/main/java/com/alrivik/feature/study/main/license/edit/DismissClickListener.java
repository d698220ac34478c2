/*
 * Click listener that dismisses the WatermarkEditDialog given at construction, whatever view was
 * clicked, and keeps no other state.
 */
package com.alrivik.feature.study.main.license.edit;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final WatermarkEditDialog dialog;

    public DismissClickListener(WatermarkEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
