package com.alrivik.feature.searchpage.customize;

import android.view.View;

/**
 * Reset also calls maybeClose on the panel, the same as close. The local variable is read but
 * never used.
 */
public final class CustomizeResetClickListener implements View.OnClickListener {
    public final CustomizePanelView panelView;

    public CustomizeResetClickListener(CustomizePanelView customizePanelView) {
        this.panelView = customizePanelView;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = CustomizePanelView.DEFAULT_VALUE;
        this.panelView.maybeClose();
    }
}
