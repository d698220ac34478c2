/*
 * Holds one pickable image: its file path, a fixed display index, and a mutable selected flag that
 * starts false.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

public class PickImageItem {
    private final String path;
    private final int index;
    private boolean selected = false;

    public PickImageItem(String path, int index) {
        this.path = path;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the item itself so that calls can be chained.
     */
    public PickImageItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
