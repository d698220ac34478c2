package com.veltatix.editor.common.view.colorpick;

/**
 * Lets ColorSeekBar reach the panel's colorPanel; ColorPanelLayout supplies the callbacks.
 */
abstract class ColorSeekBarListener implements ColorSeekBar.OnStateChangeListener {
    final ColorPanelLayout panelLayout;

    ColorSeekBarListener(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }
}
