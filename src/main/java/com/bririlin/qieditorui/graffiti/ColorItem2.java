/*
 * Models one colour swatch: the colour and dark flag are fixed at construction, while the selected
 * flag is mutable and drives how the swatch view draws and which index the recycler reports.
 */
package com.bririlin.qieditorui.graffiti;

import androidx.annotation.NonNull;

public class ColorItem2 {

    private boolean selected;
    private final boolean isDark;
    private final int color;

    public ColorItem2(int color, boolean transparent, boolean isDark) {
        this.color = color;
        this.isDark = isDark;
    }

    public int getColor() {
        return color;
    }

    public boolean isDark() {
        return isDark;
    }

    public boolean isSelected() {
        return selected;
    }

    public ColorItem2 setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /**
     * Copies all three fields, including selection, so a menu bar can change its copies without
     * touching the shared preset list.
     */
    public ColorItem2(@NonNull ColorItem2 other) {
        this.color = other.color;
        this.isDark = other.isDark;
        selected = other.selected;
    }
}
