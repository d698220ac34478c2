package com.alrivik.feature.bookmarkhis.bookmark;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.ui.edittext.ContextMenuItem;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark window (a title-bar window): it holds the folder currently shown, its items and the
 * search keyword the controller gives it, and the listeners the controller sets for opening and
 * deleting items. Also the bookmark page of the bookmark/history tab view.
 */
public class BookmarkBarView extends BaseTitleBarView implements PageIdentity {

    /** What the bookmark window asks its controller to do with its items. */
    public interface OnDeleteListener {
        void onDeleteItem(ArrayList<Long> ids);

        void onContextMenuShow();

        void onContextMenuHide();

        void onContextMenuItemClick(ContextMenuItem item, Object data);

        void onItemSwap(int swipePos, BookmarkItem item, int type);

        void onBookmarkBarScrollExit(boolean animation);

        void onDealWithWaitDeleteItem(ArrayList<BookmarkItem> waitDeleteList, boolean userChoiceDelete);
    }

    public interface OnClickOpenItemListener {
        void onClickOpenItem(BookmarkItem item);
    }

    /** The keyword box above the list; clear() empties it. */
    public static class SearchBar extends EditText {
        public SearchBar(Context context) {
            super(context);
        }

        public void clear() {
            setText("");
        }
    }

    private BookmarkPresenter mPresenter;
    private WindowManager2 mWindowManager;
    private OnDeleteListener mOnDeleteListener;
    private OnClickOpenItemListener mOnClickOpenItemListener;
    private final SearchBar mSearchBar;
    private final List<BookmarkItem> mData = new ArrayList<>();
    private long mDirId;
    private String mKeyword;
    private boolean mEditModel;

    public BookmarkBarView(Context context) {
        super(context);
        setWindowNickName("BookmarkBarView");
        mSearchBar = new SearchBar(context);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.bookmark));
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        onThemeChanged();
    }

    public void setPresenter(BookmarkPresenter presenter) {
        mPresenter = presenter;
    }

    public BookmarkPresenter getPresenter() {
        return mPresenter;
    }

    public void setWindowManger(WindowManager2 windowManager) {
        mWindowManager = windowManager;
    }

    public void setOnDeleteItem(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public void setOnClickOpenItem(OnClickOpenItemListener listener) {
        mOnClickOpenItemListener = listener;
    }

    /** The folder shown (0 is the root). */
    public void setTitle(long dirId) {
        mDirId = dirId;
    }

    public void setData(List<BookmarkItem> data, long dirId, String keyword) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mDirId = dirId;
        mKeyword = keyword;
        refreshView();
    }

    public void refreshView() {
        invalidate();
    }

    public SearchBar getSearchBar() {
        return mSearchBar;
    }

    public boolean isEditModel() {
        return mEditModel;
    }

    public void exitEditModel() {
        mEditModel = false;
        refreshView();
    }

    /** The bookmark page became the visible page of the tab view. */
    public void onShow() {
        refreshView();
    }

    /** Work done a moment after the page is shown. */
    public static void onShowDelayed(BookmarkBarView view) {
        if (view != null && view.mPresenter != null) {
            view.mPresenter.onWindowShown();
        }
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftAction) {
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightAction) {
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (mTitleBar != null) {
            mTitleBar.onThemeChanged();
        }
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }

    @Override
    public String getPageName() {
        return "Page_set_bookmark";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("9456956");
    }
}
