package bookmarkmove;

import android.content.Context;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.move.BookmarkMoveBarView;

import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;

/**
 * Presenter of the bookmark move window: holds the bookmarks to move and answers the window with
 * PRO_REMOVE_BOOKMARK_MOVE, which BookmarkController handles ({items, destination folder id}, or
 * nothing to just close the window).
 */
public class BookmarkMovePresenter {

    private final Context mContext;
    private final BookmarkMoveBarView mView;
    private final ArrayList<BookmarkItem> mBookmarkList;

    public BookmarkMovePresenter(Context context, BookmarkMoveBarView view, ArrayList<BookmarkItem> bookmarkList) {
        mContext = context;
        mView = view;
        mBookmarkList = bookmarkList;
        mView.setPresenter(this);
    }

    public void onCancel() {
        EventDispatcher.getInstance().send(MessageIds.PRO_REMOVE_BOOKMARK_MOVE);
    }
}
