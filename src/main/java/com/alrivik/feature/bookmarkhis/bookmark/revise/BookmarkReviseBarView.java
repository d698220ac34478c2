package com.alrivik.feature.bookmarkhis.bookmark.revise;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import bookmarkrevise.BookmarkRevisePresenter;

/**
 * Sub-window of the bookmark window that edits one bookmark; holds the entry, whether its url may
 * be edited (tiny-app links keep theirs) and its presenter (BookmarkRevisePresenter). Back on the
 * title bar cancels through the presenter.
 */
public class BookmarkReviseBarView extends BaseTitleBarView {

    private final BookmarkItem mEntry;
    private boolean mEnableEditUrl = true;
    private BookmarkRevisePresenter mPresenter;

    public BookmarkReviseBarView(Context context, BookmarkItem entry) {
        super(context);
        setWindowNickName("BookmarkReviseBarView");
        mEntry = entry;
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
    }

    public void setEnableEditUrl(boolean enable) {
        mEnableEditUrl = enable;
    }

    public void setPresenter(BookmarkRevisePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftAction) {
        if (mPresenter != null) {
            mPresenter.onCancel();
        }
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightAction) {
    }
}
