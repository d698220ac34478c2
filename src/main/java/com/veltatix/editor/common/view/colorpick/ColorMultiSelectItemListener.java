/*
 * Handles a tap on a colour-list entry while the layout is editable. It moves the adapter
 * selection to that position, clears the picker swatch's selected state, and reports the entry's
 * stored channels with the final flag false.
 */
package com.veltatix.editor.common.view.colorpick;

import color.picker.ColorAdapter;

class ColorMultiSelectItemListener implements ColorAdapter.OnColorSelectedListener {
    final ColorMultiSelectLayout layout;

    ColorMultiSelectItemListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onColorSelected(ColorItem item, int position) {
        if (!layout.editable) {
            return;
        }
        String cmd = item.cmd;

        // This keeps list selection and picker-swatch selection exclusive of each other;
        // ColorMultiSelectColorListener does the reverse.
        layout.colorAdapter.setSelectedPosition(position);
        layout.pickerColor.setColorSelected(false);
        if (layout.listener != null) {
            if ("select_color".equals(cmd)) {
                layout.listener.onColorPicked(item.colorInfo.a, item.colorInfo.r, item.colorInfo.g, item.colorInfo.b, false);
            } else if (item.colorInfo != null) {
                layout.listener.onColorPicked(item.colorInfo.a, item.colorInfo.r, item.colorInfo.g, item.colorInfo.b, false);
            }
        }
    }
}
