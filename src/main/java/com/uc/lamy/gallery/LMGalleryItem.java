package com.uc.lamy.gallery;

import androidx.annotation.NonNull;

import com.uc.lamy.selector.bean.Image;

/**
 * One entry in the gallery. The path and type are as given, and the selected flag starts false.
 */
public class LMGalleryItem {
    private String path;
    private Type type;
    private boolean selected = false;
    private boolean selectable = true;
    private boolean placeholder = false;

    @NonNull
    private final Image image;

    /**
     * The image must not be null. Path and type are not checked.
     */
    public LMGalleryItem(String path, Type type, @NonNull Image image) {
        this.path = path;
        this.type = type;
        this.image = image;
    }

    @NonNull
    public Image getImage() {
        return image;
    }

    /** The id of the image this item shows. */
    public String getId() {
        return image.id;
    }

    public Type getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    /** Whether the item only holds a page's place (it shows no image of its own). */
    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the item may be picked (false in a read-only preview). */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public enum Type {
        IMAGE,
        VIDEO
    }
}
