package com.alrivik.feature.searchpage.customize;

import android.view.View;

/**
 * Close calls maybeClose on the panel. The local variable is read but never used.
 */
public final class CustomizeCloseClickListener implements View.OnClickListener {
    public final CustomizePanelView panelView;

    public CustomizeCloseClickListener(CustomizePanelView customizePanelView) {
        this.panelView = customizePanelView;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = CustomizePanelView.DEFAULT_VALUE;
        panelView.maybeClose();
    }
}
