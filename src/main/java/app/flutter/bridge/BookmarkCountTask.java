/*
 * Counts the user's bookmarks and posts the number, with the caller's map and Flutter result, to
 * BookmarkCountCallback through ThreadManager.post with id 2.
 */
package app.flutter.bridge;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class BookmarkCountTask implements Runnable {

    public final CommonDataSourceCallHandler handler;
    public final Map map;
    public final MethodChannel.Result result;

    public BookmarkCountTask(CommonDataSourceCallHandler commonDataSourceCallHandler, Map map, MethodChannel.Result result) {
        this.handler = commonDataSourceCallHandler;
        this.map = map;
        this.result = result;
    }

    @Override
    public final void run() {
        // getClass() only throws a NullPointerException when handler is null, and its return value
        // is unused.
        this.handler.getClass();
        // Root items are subtracted from the total, so 12 bookmarks with 2 root items report 10.
        ThreadManager.post(2, new BookmarkCountCallback(this.map, BookmarkManager.getInstance().countBookmarks() - BookmarkManager.getInstance().countRootItems(), this.result));
    }
}
