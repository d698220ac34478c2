package com.alrivik.feature.bookmarkhis.bookmark;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Sub-window of the bookmark window in which a folder is picked for the given bookmark. Back on its
 * title bar goes back to the bookmark window (PRO_REMOVE_BOOKMARK_SELECT_FOLDER).
 */
public class BookmarkSelectFolderBarView extends BaseTitleBarView {

    private final BookmarkItem mBookmarkItem;

    public BookmarkSelectFolderBarView(Context context, BookmarkItem bookmarkItem) {
        super(context);
        setWindowNickName("BookmarkSelectFolderBarView");
        mBookmarkItem = bookmarkItem;
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftAction) {
        EventDispatcher.getInstance().send(MessageIds.PRO_REMOVE_BOOKMARK_SELECT_FOLDER);
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightAction) {
    }
}
