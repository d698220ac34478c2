package com.alrivik.feature.webwindow.pictureviewer.gallery;

import java.util.List;

/**
 * What the picture viewer is opened with: the pictures, the one shown first, and the menu actions
 * (buttons) offered for them.
 */
public class GalleryParams {

    private final List<GalleryItem> items;
    private int index;
    private String[] buttons;

    public GalleryParams(List<GalleryItem> items) {
        this.items = items;
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCurrentIndex(int index) {
        setIndex(index);
    }

    public String[] getButtons() {
        return buttons;
    }

    public void setButtons(String[] buttons) {
        this.buttons = buttons;
    }

    public void setExtras(String[] buttons) {
        setButtons(buttons);
    }

    public void setMenuActions(String[] buttons) {
        setButtons(buttons);
    }
}
