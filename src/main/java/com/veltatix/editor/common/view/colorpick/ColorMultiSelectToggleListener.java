/*
 * While the layout is editable, each click flips the layout's picking flag, applies it through
 * setPicking, calls showPicker, and then tells the listener the new state.
 */
package com.veltatix.editor.common.view.colorpick;

import android.view.View;

/**
 * 切换取色器状态的监听器
 */
class ColorMultiSelectToggleListener implements View.OnClickListener {
    final ColorMultiSelectLayout layout;

    ColorMultiSelectToggleListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!layout.editable) {
            return;
        }
        // The field is flipped first, so setPicking and onPickerToggled both receive the new
        // value, not the old one.
        layout.picking = !layout.picking;
        layout.setPicking(layout.picking);
        layout.showPicker();

        if (null != layout.listener) {
            layout.listener.onPickerToggled(layout.picking);
        }
    }
}
