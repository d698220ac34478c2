package com.alrivik.feature.bookmarkhis.bookmark.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps an in-memory copy of the top-level bookmarks and whether the stored bookmarks changed
 * since the bookmark page last showed them (e.g. edited from the user center).
 */
public class BookmarkModelManager {

    private static volatile BookmarkModelManager sInstance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile List<BookmarkItem> cache;
    private volatile boolean dataChanged;

    public static BookmarkModelManager getInstance() {
        if (sInstance == null) {
            synchronized (BookmarkModelManager.class) {
                if (sInstance == null) {
                    sInstance = new BookmarkModelManager();
                }
            }
        }
        return sInstance;
    }

    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /** The user center can edit bookmarks, so opening it marks the data as changed. */
    public void notifyUserCenterOpened(boolean opened) {
        if (opened) {
            setDataChanged(true);
        }
    }

    /** Reloads the cached top-level bookmarks in the background when forced, changed or not loaded yet. */
    public void refreshCache(boolean force) {
        if (!force && !dataChanged && cache != null) {
            return;
        }
        executor.execute(() -> {
            List<BookmarkItem> items = BookmarkManager.getInstance().getTopBookmarks();
            cache = items == null ? new ArrayList<>() : new ArrayList<>(items);
            dataChanged = false;
        });
    }
}
