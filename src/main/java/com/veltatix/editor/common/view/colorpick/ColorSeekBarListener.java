package com.veltatix.editor.common.view.colorpick;

/**
 * Lets ColorSeekBar reach the panel's colorPanel.
 */
class ColorSeekBarListener implements ColorSeekBar.OnStateChangeListener {
    final ColorPanelLayout panelLayout;

    ColorSeekBarListener(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }
}
