/*
 * Throttled click handler that reports a create-hide statistic with the layer's open params and
 * then calls setPanelExpanded(true) on the layer.
 */
package com.talvovex.wellevex2;

import android.view.View;

import app.ui.widget.HomeClickListener;
import com.talvovex.wellevex.WelleVexStatKt;

class CloseClickListener extends HomeClickListener {

    final WelleVex2PanelLayer panelLayer;

    CloseClickListener(WelleVex2PanelLayer panelLayer) {
        super();
        this.panelLayer = panelLayer;
    }

    @Override
    public void onThrottledClick(View view) {
        WelleVexStatKt.reportCreateHideClick(this.panelLayer.getOpenParams());
        // The report reads the open params before the layer's state changes.
        this.panelLayer.setPanelExpanded(true);
    }
}
