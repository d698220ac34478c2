/*
 * Clears the panel's input text on a click, with repeated clicks filtered by the throttling in its
 * base listener.
 */
package com.talvovex.wellevex.tab.common;

import android.view.View;

import app.ui.widget.HomeClickListener;

class ClearTextClickListener extends HomeClickListener {
    final WelleVexPanelEditView editView;

    ClearTextClickListener(WelleVexPanelEditView view) {
        super();
        editView = view;
    }

    @Override
    public void onThrottledClick(View v) {
        WelleVexPanelEditView.getInputEditText(editView).setText("");
    }
}
