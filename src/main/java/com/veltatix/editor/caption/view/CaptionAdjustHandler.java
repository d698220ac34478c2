/*
 * Relays changes from the caption style panel to the owning CaptionFragment. Each callback first
 * passes its values to the fragment's listener when one is set. It then always asks the fragment's
 * presenter to refresh the caption, so the preview re-renders even when there is no listener.
 */
package com.veltatix.editor.caption.view;

class CaptionAdjustHandler implements CaptionStyleFragment.StyleListener {
    final CaptionFragment panel;

    CaptionAdjustHandler(CaptionFragment panel) {
        this.panel = panel;
    }

    public void onValueChanged(float bgAlpha, float textScale, float textHorizontal, float textVertical) {
        if (panel.listener != null) {
            panel.listener.onTransformChanged(bgAlpha, textScale, textHorizontal, textVertical);
        }
        panel.presenter.refreshCaption();
    }

    /**
     * A colour picked in the panel: sets the text colour, then re-renders the caption.
     */
    public void onColorChanged(float r, float g, float b, float a) {
        if (panel.listener != null) {
            panel.listener.setTextColor(r, g, b, a);
        }
        panel.presenter.refreshCaption();
    }
}
