package com.alrivik.feature.bookmarkhis.bookmark.addfolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelectorView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import app.bookmark.folder.BookmarkAddFolderPresenter;

/**
 * Sub-window of the bookmark window for a new folder: holds the folder selector in which the
 * parent folder is picked; its presenter (BookmarkAddFolderPresenter) sets itself here. Back on the
 * title bar cancels through the presenter.
 */
public class BookmarkAddFolderBarView extends BaseTitleBarView {

    private final FolderSelectorView mFolderSelectorView;
    private BookmarkAddFolderPresenter mPresenter;

    public BookmarkAddFolderBarView(Context context) {
        super(context);
        setWindowNickName("BookmarkAddFolderBarView");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        mFolderSelectorView = new FolderSelectorView(context);
        mLinearLayout.addView(mFolderSelectorView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPresenter(BookmarkAddFolderPresenter presenter) {
        mPresenter = presenter;
    }

    public FolderSelectorView getFolderSelectorView() {
        return mFolderSelectorView;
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
