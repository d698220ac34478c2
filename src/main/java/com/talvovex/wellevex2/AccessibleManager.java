package com.talvovex.wellevex2;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the panel view: a rounded rectangle over the whole view with the panel's corner
 * radius, so its elevation shadow follows the rounded background.
 */
class AccessibleManager extends ViewOutlineProvider {

    final WelleVex2PanelView panelView;
    final int cornerRadius;

    AccessibleManager(WelleVex2PanelView panelView, int cornerRadius) {
        this.panelView = panelView;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
