/*
 * When the layout is editable, a click here clears the list selection and marks the picker swatch
 * as selected. It then sends the picker's current colour to the listener as four floats with the
 * final flag true.
 */
package com.veltatix.editor.common.view.colorpick;

import android.graphics.Color;
import android.view.View;

/**
 * 选中取色器颜色的监听器
 */
class ColorMultiSelectColorListener implements View.OnClickListener {
    final ColorMultiSelectLayout layout;

    ColorMultiSelectColorListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!layout.editable) {
            return;
        }
        layout.colorAdapter.setSelectedPosition(-1);
        layout.pickerColor.setColorSelected(true);
        if (layout.listener != null) {
            int color = layout.pickerColor.getColor();
            // Each 0–255 channel is divided by 255f, so an opaque red 0xFFFF0000 is reported as
            // a=1, r=1, g=0, b=0.
            float a = Color.alpha(color) / 255f;
            float r = Color.red(color) / 255f;
            float g = Color.green(color) / 255f;
            float b = Color.blue(color) / 255f;

            layout.listener.onColorPicked(a, r, g, b, true);
        }
    }
}
