package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.graphics.drawable.Drawable;

/**
 * Header of the bookmark more-dialog: the entry's icon, title and subtitle, whether it is a
 * folder and whether it is pinned to the top.
 */
public class BookmarkBean {
    private String title;
    private String subtitle;
    private Drawable icon;
    private boolean folder;
    private boolean sticky;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
