/*
 * Click handler for the dimming mask; a tap outside the sheet calls onCancel on the panel's
 * presenter, as the cancel button does.
 */
package com.alrivik.feature.navigation.edit.custom;

import android.view.View;

class MaskCancelListener implements View.OnClickListener {
    final CustomIconPanel panel;

    MaskCancelListener(CustomIconPanel panel2) {
        this.panel = panel2;
    }

    @Override
    public void onClick(View view) {
        CustomIconPanel.getPresenter(this.panel).onCancel();
    }
}
