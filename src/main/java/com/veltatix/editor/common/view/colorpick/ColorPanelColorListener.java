/*
 * Forwards ColorPanel callbacks to the panel layout's listener. Each change is read back from
 * colorPanel and sent as alpha, red, green and blue scaled from 0–255 to 0–1. Touch release is
 * forwarded as onTouchEnded.
 */
package com.veltatix.editor.common.view.colorpick;

import android.graphics.Color;

class ColorPanelColorListener implements ColorPanel.OnColorChangedListener {
    final ColorPanelLayout panelLayout;

    ColorPanelColorListener(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }

    @Override
    public void onColorChanged() {
        int color = panelLayout.colorPanel.getColor();
        float a = Color.alpha(color) / 255f;
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        if (panelLayout.listener != null) {
            panelLayout.listener.onColorChanged(a, r, g, b);
        }
    }

    @Override
    public void onTouchUp() {
        if (panelLayout.listener != null) {
            panelLayout.listener.onTouchEnded();
        }
    }
}
