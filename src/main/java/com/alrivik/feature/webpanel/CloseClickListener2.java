/*
 * Close-button handler for the error view: it dismisses the dialog reached through the view's
 * PanelErrorListener. If no listener is set, the click does nothing.
 */
package com.alrivik.feature.webpanel;

import android.view.View;

class CloseClickListener2 extends DebouncedClickListener {
    final WebPanelNetErrorView errorView;

    CloseClickListener2(WebPanelNetErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onDebouncedClick(View v) {
        if (WebPanelNetErrorView.getNetErrorListener(this.errorView) != null) {
            ((WebPanelDialog.PanelErrorListener) WebPanelNetErrorView.getNetErrorListener(this.errorView)).getDialog().dismiss();
        }
    }
}
