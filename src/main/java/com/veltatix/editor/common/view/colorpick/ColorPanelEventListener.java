package com.veltatix.editor.common.view.colorpick;

/**
 * Gives ColorSelectLayout access to its panel layout.
 */
class ColorPanelEventListener implements ColorSelectLayout.OnEventChangedListener {
    final ColorPanelLayout panelLayout;

    ColorPanelEventListener(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }
}
