// Stand-in for the vendor text-widget library's context-menu entry (com.ui.edittext, not served by any registry): the
// data one menu row shows. The id has two names (id / itemId), as have the text (text / title) and the height.
package com.ui.edittext;

import android.graphics.Typeface;

public class ContextMenuItem {
    private int id;
    private String text;
    private Typeface typeface;
    private boolean isNew;
    private boolean enabled = true;
    private int height;
    private int width;
    private int paddingLeft;
    private String iconName;
    /** Side of the row's icon in px; 0 = the menu's default icon size. */
    private int iconSize;
    private Object tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemId() {
        return getId();
    }

    public void setItemId(int id) {
        setId(id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return getText();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getHeight() {
        return height;
    }

    public void setItemHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public Object getTag() {
        return tag;
    }
}
