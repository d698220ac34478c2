/*
 * A click listener that only dismisses its dialog. On WatermarkInputDialog's no button, that
 * dismissal is then reported as onCancel.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final WatermarkInputDialog dialog;

    public DismissClickListener(WatermarkInputDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
