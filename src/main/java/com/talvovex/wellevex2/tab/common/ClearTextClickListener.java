/*
 * Clears the text field of the panel edit view it was built with, on a throttled click, by setting
 * an empty string.
 */
package com.talvovex.wellevex2.tab.common;

import android.view.View;

import app.ui.widget.HomeClickListener;

class ClearTextClickListener extends HomeClickListener {
    final WelleVex2PanelEditView editView;

    ClearTextClickListener(WelleVex2PanelEditView wellevex2PanelEditView) {
        editView = wellevex2PanelEditView;
    }

    @Override
    public void onThrottledClick(View v) {
        WelleVex2PanelEditView.getEditTextField(editView).setText("");
    }
}
