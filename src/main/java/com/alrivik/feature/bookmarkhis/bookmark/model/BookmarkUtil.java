package com.alrivik.feature.bookmarkhis.bookmark.model;

import cms.PelreTo;

/**
 * Rules for which bookmark rows are shown and how deep folder paths are rewritten.
 */
public final class BookmarkUtil {
    /** Stored titles of the built-in PC folders; they are hidden while empty. */
    static final String PC_FOLDER_TITLE = "__pc_folder##fbc915a**cdbb";
    static final String OTHER_FOLDER_TITLE = "__other_folder##fbc915a**cdbb";

    /** Rows in this state are left out of lists and counts while filtering is on. */
    static final int STATE_FILTERED = 6;

    private BookmarkUtil() {
    }

    public static boolean isFilterEnabled() {
        return PelreTo.getBoolean("cms_bookmark_filter_enable", false);
    }

    public static boolean isFiltered(BookmarkItem item) {
        return item != null && item.state == STATE_FILTERED;
    }

    public static boolean isHiddenWhenEmpty(BookmarkItem item) {
        return item != null && item.isFolder()
                && (PC_FOLDER_TITLE.equals(item.title) || OTHER_FOLDER_TITLE.equals(item.title));
    }

    public static boolean isDepthLimited() {
        return PelreTo.getBoolean("cms_bookmark_path_depth_limit", true);
    }

    /**
     * The stored titles of the built-in folders are keys, not names: they are shown as labels.
     */
    public static String getFolderDisplayName(String title) {
        if (PC_FOLDER_TITLE.equals(title)) {
            return "电脑书签";
        }
        if (OTHER_FOLDER_TITLE.equals(title)) {
            return "其他书签";
        }
        return title;
    }

    /** The built-in PC / other folders (rows whose stored title is a key). */
    public static boolean isSpecialFolder(BookmarkItem item) {
        return isHiddenWhenEmpty(item);
    }

    public static boolean isFakeFolder(BookmarkItem item) {
        return isSpecialFolder(item);
    }

    public static String toDisplayTitle(String title) {
        return getFolderDisplayName(title);
    }
}
