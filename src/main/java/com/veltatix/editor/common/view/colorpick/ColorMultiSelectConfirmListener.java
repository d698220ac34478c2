/*
 * Passes a click on to the layout listener's onPaletteClicked, and does nothing when the layout is
 * not editable or has no listener.
 */
package com.veltatix.editor.common.view.colorpick;

import android.view.View;

/**
 * 多选颜色选择监听器
 */
class ColorMultiSelectConfirmListener implements View.OnClickListener {
    final ColorMultiSelectLayout layout;

    ColorMultiSelectConfirmListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!layout.editable) {
            return;
        }
        if (null != layout.listener) {
            layout.listener.onPaletteClicked();
        }
    }
}
