package com.alrivik.feature.bookmarkhis.bookmark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.moredialog.BookmarkEditDialogPresenter;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkListView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.ui.edittext.ContextMenuItem;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import message.EventDispatcher;
import message.MessageIds;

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
    private final BookmarkListView mListView;
    private final ListAdapter mAdapter;

    public BookmarkBarView(Context context) {
        super(context);
        setWindowNickName("BookmarkBarView");
        mSearchBar = new SearchBar(context);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.bookmark));
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        mListView = new BookmarkListView(context);
        mAdapter = new ListAdapter();
        mListView.setAdapter(mAdapter);
        // a long press asks for the item's menu (edit, move, pin, delete)
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            Object item = mAdapter.getItem(position);
            if (!(item instanceof BookmarkItem) || mEditModel) {
                return false;
            }
            ArrayList<BookmarkItem> items = new ArrayList<>(1);
            items.add((BookmarkItem) item);
            if (mDirId == 0) {
                // only the root list's menu offers delete
                new BookmarkEditDialogPresenter(getContext(), items).showMoreMenu(true, null);
            } else {
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_MORE_DIALOG, 0, 0, items);
            }
            return true;
        });
        mLinearLayout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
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
        mAdapter.notifyDataSetChanged();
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

    /** Rows of the folder shown: title, and the url under it for pages; row events go to the controller's listeners. */
    private final class ListAdapter extends BaseAdapter implements BookmarkItemView.ItemListener {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < mData.size() ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookmarkItemView itemView;
            if (convertView instanceof BookmarkItemView) {
                itemView = (BookmarkItemView) convertView;
            } else {
                itemView = new BookmarkItemView(getContext(), false);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height)));
                itemView.setListener(this);
            }
            itemView.resetState();
            BookmarkItem item = mData.get(position);
            itemView.setData(item);
            if (item != null && item.isPage()) {
                itemView.setSubTitle(item.url);
            }
            itemView.setPosition(position);
            itemView.hideCheckBox();
            itemView.onThemeChanged();
            return itemView;
        }

        @Override
        public void onItemClicked(BookmarkItemView view, BookmarkItem bookmarkItem) {
            if (!mEditModel && mOnClickOpenItemListener != null) {
                mOnClickOpenItemListener.onClickOpenItem(bookmarkItem);
            }
        }

        @Override
        public void onItemSelectChanged(BookmarkItem bookmarkItem, boolean selected) {
        }

        @Override
        public void onItemAction(BookmarkItem bookmarkItem) {
            if (mOnDeleteListener != null) {
                ArrayList<BookmarkItem> items = new ArrayList<>(1);
                items.add(bookmarkItem);
                mOnDeleteListener.onDealWithWaitDeleteItem(items, true);
            }
        }

        @Override
        public void setItemChecked(BookmarkItem bookmarkItem, boolean checked, int position) {
        }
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
