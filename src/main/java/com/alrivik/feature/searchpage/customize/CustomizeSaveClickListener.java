package com.alrivik.feature.searchpage.customize;

import android.view.View;

/**
 * Save calls showAiTool. The local variable is read but never used.
 */
public final class CustomizeSaveClickListener implements View.OnClickListener {
    public final CustomizePanelView panelView;

    public CustomizeSaveClickListener(CustomizePanelView customizePanelView) {
        this.panelView = customizePanelView;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = CustomizePanelView.DEFAULT_VALUE;
        panelView.showAiTool();
    }
}
