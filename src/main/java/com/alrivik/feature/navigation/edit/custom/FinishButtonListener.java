/*
 * Click handler for the finish button that sends the panel's current background name and typed
 * text to its presenter's showDetail.
 */
package com.alrivik.feature.navigation.edit.custom;

import android.view.View;

class FinishButtonListener implements View.OnClickListener {
    final CustomIconPanel panel;

    FinishButtonListener(CustomIconPanel panel2) {
        this.panel = panel2;
    }

    @Override
    public void onClick(View view) {
        CustomIconPanel.getPresenter(this.panel).showDetail(CustomIconPanel.getIconName(this.panel), CustomIconPanel.getInputText(this.panel));
    }
}
