/*
 * Refreshes the bookmark manager's stat helper with a null argument and false, holding the
 * helper's monitor so the refresh never overlaps other code that locks the same helper.
 */
package cloudsync;

public final class BookmarkSyncRunnable implements java.lang.Runnable {
    @Override
    public final void run() {
        com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager bookmarkManager = com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager.getInstance();
        com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkStatHelper statHelper = bookmarkManager.getStatHelper();
        synchronized (statHelper) {
            statHelper.refresh(null, false);
        }
    }
}
