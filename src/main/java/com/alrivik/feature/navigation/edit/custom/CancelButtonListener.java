/*
 * Click handler for the panel's cancel button that calls onCancel on the panel's current
 * presenter.
 */
package com.alrivik.feature.navigation.edit.custom;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    final CustomIconPanel panel;

    CancelButtonListener(CustomIconPanel panel2) {
        this.panel = panel2;
    }

    @Override
    public void onClick(View view) {
        CustomIconPanel.getPresenter(this.panel).onCancel();
    }
}
