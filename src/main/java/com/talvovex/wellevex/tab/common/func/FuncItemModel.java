/*
 * Holds one chip's key, label text and icon, which may be a Drawable or a string; forceRemote
 * makes the item view load that string through Glide.
 */
package com.talvovex.wellevex.tab.common.func;

public class FuncItemModel {
    String key;
    String text;
    Object icon;
    boolean forceRemote;

    public FuncItemModel(String key, String text, Object icon) {
        this.key = key;
        this.text = text;
        this.icon = icon;
    }

    public Object getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public void setForceRemote(boolean forceRemote) {
        this.forceRemote = forceRemote;
    }
}
