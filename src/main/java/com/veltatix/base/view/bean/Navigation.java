package com.veltatix.base.view.bean;

import java.util.List;

/**
 * One page of the editor's navigation bar: its title and subtitle resources, its type and its
 * items.
 */
public class Navigation {
    private int titleId;
    private int subTitleId;
    private int type;
    private List<Item> items;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getSubTitleId() {
        return subTitleId;
    }

    public void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One entry: icon, name and description resources.
     */
    public static class Item {
        private int iconId;
        private int nameId;
        private int descId;

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public int getNameId() {
            return nameId;
        }

        public void setNameId(int nameId) {
            this.nameId = nameId;
        }

        public int getDescId() {
            return descId;
        }

        public void setDescId(int descId) {
            this.descId = descId;
        }
    }
}
