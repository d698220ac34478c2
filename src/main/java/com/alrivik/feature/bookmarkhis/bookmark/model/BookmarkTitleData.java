package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * Title of the bookmark page sent with UPDATE_BOOKMARK_TITLE: the open folder's title, or the root
 * folder (the tab title is shown then).
 */
public class BookmarkTitleData {
    private final String title;
    private final boolean rootFolder;

    public BookmarkTitleData(String title, boolean rootFolder) {
        this.title = title;
        this.rootFolder = rootFolder;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRootFolder() {
        return rootFolder;
    }
}
