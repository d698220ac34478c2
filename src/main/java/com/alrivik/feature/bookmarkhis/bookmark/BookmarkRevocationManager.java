package com.alrivik.feature.bookmarkhis.bookmark;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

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

    /**
     * Deletes the rows so they can still be undone: each gets the time of deletion as deleteTime,
     * which the lists leave out. The callback gets whether every row was stored. deleteCallback
     * (the controller's BookmarkDeleteCallback, which keeps nothing) is not used.
     */
    public synchronized void deleteWithRevocation(List<BookmarkItem> items, ValueCallback<Boolean> callback,
            Object deleteCallback, boolean silent) {
        ModelAdapter<BookmarkItem> adapter = FlowManager.getModelAdapter(BookmarkItem.class);
        long now = System.currentTimeMillis();
        boolean result = true;
        for (BookmarkItem item : items) {
            item.deleteTime = now;
            result &= adapter.update(item);
        }
        revocable = true;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }

    public synchronized void dismiss() {
        revocable = false;
    }
}
