/*
 * Holds the ColorSelectLayout that is handed to its adapter as the item-click listener; the
 * interface it implements declares no methods.
 */
package com.veltatix.editor.common.view.colorpick;

/**
 * 颜色选中监听器
 */
public final class ColorSelectItemListener implements ColorSelectLayout.OnItemClickListener {
    public final ColorSelectLayout layout;

    public ColorSelectItemListener(ColorSelectLayout layout) {
        this.layout = layout;
    }
}
