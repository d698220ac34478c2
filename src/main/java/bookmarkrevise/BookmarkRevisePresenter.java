package bookmarkrevise;

import android.content.Context;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.revise.BookmarkReviseBarView;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Presenter of the bookmark edit window: holds the entry and answers the window with
 * PRO_REMOVE_BOOKMARK_REVISE, which BookmarkController handles ({edited entry, folder id}, or
 * nothing to just close the window).
 */
public class BookmarkRevisePresenter {

    private final BookmarkReviseBarView mView;
    private final Context mContext;
    private final BookmarkItem mEntry;

    public BookmarkRevisePresenter(BookmarkReviseBarView view, Context context, BookmarkItem entry) {
        mView = view;
        mContext = context;
        mEntry = entry;
        mView.setPresenter(this);
    }

    public void onCancel() {
        EventDispatcher.getInstance().send(MessageIds.PRO_REMOVE_BOOKMARK_REVISE);
    }
}
