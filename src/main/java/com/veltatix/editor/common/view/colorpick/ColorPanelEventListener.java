package com.veltatix.editor.common.view.colorpick;

/**
 * Gives ColorSelectLayout access to its panel layout; ColorPanelLayout supplies the callbacks.
 */
abstract class ColorPanelEventListener implements ColorSelectLayout.OnEventChangedListener {
    final ColorPanelLayout panelLayout;

    ColorPanelEventListener(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }
}
