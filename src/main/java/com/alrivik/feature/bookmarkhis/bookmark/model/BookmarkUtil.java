package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.text.TextUtils;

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

    /**
     * The docs entry: a folder-like row that opens its url instead of listing children (ordinary
     * folders carry no url).
     */
    public static boolean isDocsEntry(BookmarkItem item) {
        return item != null && item.isFolder() && !TextUtils.isEmpty(item.url);
    }

    public static String toDisplayTitle(String title) {
        return getFolderDisplayName(title);
    }

    /**
     * Whether a local and a remote sync item carry the same bookmark: same title, url, folder path and
     * order.
     */
    public static boolean isSameContent(BackupStatistics local, BackupStatistics remote) {
        if (local == null || remote == null) {
            return local == remote;
        }
        return TextUtils.equals(local.getTitle(), remote.getTitle())
                && TextUtils.equals(local.getUrl(), remote.getUrl())
                && TextUtils.equals(local.getFolderPath(), remote.getFolderPath())
                && local.getOrderIndex() == remote.getOrderIndex();
    }

    /**
     * Merges a remote change into the local item: each content field the remote item carries replaces the
     * local one, and the local item takes the remote sequence id; its row id and parent stay.
     */
    public static void mergeRemote(BackupStatistics remote, BackupStatistics local) {
        if (remote == null || local == null) {
            return;
        }
        if (remote.getTitle() != null) {
            local.setTitle(remote.getTitle());
        }
        if (remote.getUrl() != null) {
            local.setUrl(remote.getUrl());
        }
        if (remote.getFolderPath() != null) {
            local.setFolderPath(remote.getFolderPath());
        }
        if (remote.getGuid() != null) {
            local.setGuid(remote.getGuid());
        }
        if (remote.getParentGuid() != null) {
            local.setParentGuid(remote.getParentGuid());
        }
        local.setOrderIndex(remote.getOrderIndex());
        local.setSeqId(remote.getSeqId());
    }

    /** A locked row (its cloud-sync lock flag is set) can be neither edited nor deleted. */
    public static boolean isLocked(BookmarkItem item) {
        return item != null && item.locked != 0;
    }
}
