package com.alrivik.feature.bookmarkhis.bookmark.move;

import android.content.Context;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import bookmarkmove.BookmarkMovePresenter;

/**
 * Sub-window of the bookmark window that moves bookmarks into a folder; its presenter
 * (BookmarkMovePresenter) sets itself here. Back on the title bar cancels through the presenter.
 */
public class BookmarkMoveBarView extends BaseTitleBarView {

    private BookmarkMovePresenter mPresenter;

    public BookmarkMoveBarView(Context context) {
        super(context);
        setWindowNickName("BookmarkMoveBarView");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
    }

    public void setPresenter(BookmarkMovePresenter presenter) {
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
