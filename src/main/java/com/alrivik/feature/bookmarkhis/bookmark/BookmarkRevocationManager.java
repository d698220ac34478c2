package com.alrivik.feature.bookmarkhis.bookmark;

import cms.PelreTo;

/**
 * Undo of bookmark deletion. While enabled, rows carry a deleteTime when deleted and the lists
 * leave them out; dismiss ends the chance to undo the last deletion.
 */
public class BookmarkRevocationManager {
    private static volatile BookmarkRevocationManager instance;

    private boolean revocable;

    private BookmarkRevocationManager() {
    }

    public static BookmarkRevocationManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkRevocationManager.class) {
                if (instance == null) {
                    instance = new BookmarkRevocationManager();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return PelreTo.getBoolean("cms_bookmark_revocation_enable", false);
    }

    public synchronized void dismiss() {
        revocable = false;
    }
}
