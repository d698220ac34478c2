/*
 * Shows browsing history as an expandable, date-grouped list inside the history window, and
 * handles selecting, deleting and searching it. showHistoryList builds the list view and adapter
 * on its first call; later calls only swap the adapter's groups. Each call then expands every
 * group and tells the window whether the web tab has content. Bulk deletion goes through
 * HistoryModelManager and re-queries with the remembered search keyword, while single-item removal
 * edits the adapter's groups. Row clicks and long clicks are passed to a HistoryItemActionHandler
 * and logged with HistoryStats.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.history2.HistoryDates;
import app.history2.HistoryStats;
import app.util5.StringUtils2;
import app.brilavio.WebVideoInfo;
import bookmark.BookmarkHistoryHelper;
import bookmark.BookmarkHistorySync;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager.HistoryGroupList;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;
import collection.CollectionUtils;
import webvideo.cache.WebVideoInfoDao;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class HistoryView extends BaseHistoryView implements HistoryAdapterListener, HistoryViewCallback {

    /**
     * Null until the first showHistoryList, so most methods check it before use.
     */
    private HistoryExpandableAdapter adapter;
    private HistoryItemActionHandler editHandler;
    /**
     * Last keyword passed to showHistoryList, reused whenever the list is rebuilt after deletion
     * or reload.
     */
    private String searchKeyword;

    public HistoryView(Context context, WindowManager2 wm, final HistoryWindow window) {
        super(context, wm, window);
        setOrientation(LinearLayout.VERTICAL);
        editHandler = new HistoryItemActionHandler(getContext(), mWindowManager, this);
    }

    /**
     * Gathers video info for the rows between the first and last visible list positions and
     * reports them as exposed under "history". For each row the item's own conversion is tried
     * first, then WebVideoInfoDao by URL; rows with neither are skipped. The method returns early
     * before any list has been shown.
     */
    public static void preloadVisibleItems(HistoryView view) {
        if (view.mHistoryListView == null || view.adapter == null) {
            return;
        }
        long beginTime = System.currentTimeMillis();
        int first = view.mHistoryListView.getFirstVisiblePosition();
        int last = view.mHistoryListView.getLastVisiblePosition();
        ArrayList<WebVideoInfo> list = new ArrayList<>();
        int index = first;
        while (index <= last) {
            HistoryGroupList groupList = view.adapter.groups;
            // A position with no item, or no groups at all, is passed over, but the loop still
            // advances.
            if (groupList == null || groupList.getItemAt(index) == null) {
            } else {
                HistoryItem groupItem = groupList.getItemAt(index);
                WebVideoInfo info = groupItem.toWebVideoInfo();
                if (info == null) {
                    info = WebVideoInfoDao.getInstance().getVideoInfo(groupItem.getUrl());
                }
                if (info != null) {
                    list.add(info);
                }
            }
            index++;
        }
        BookmarkHistoryHelper.reportExposure(list, "history");
        list.size();
        long endTime = System.currentTimeMillis();
    }

    /**
     * Static entry to removeItemAndRefresh. The runnable runs after the list is updated, or
     * straight away when no adapter exists.
     */
    public static void deleteItemThen(HistoryView view, HistoryItemHolder itemHolder, Runnable runnable) {
        view.removeItemAndRefresh(itemHolder, runnable);
    }

    /**
     * Removes the child from the list that getHistoryByGroup returns and drops the group if that
     * list is then empty. Once no dates remain, the empty view is shown.
     */
    private void removeItemAndRefresh(HistoryItemHolder itemHolder, Runnable runnable) {
        if (adapter != null) {
            int index = itemHolder.getGroupIndex();
            int child = itemHolder.getChildIndex();
            List<? extends HistoryItem> items = adapter.groups.getHistoryByGroup(index);
            // An out-of-range child index removes nothing, but a group that is already empty is
            // still dropped. Example: a group with one item and child 0 goes to size 0, the group
            // is removed, and if it was the last date the empty view appears.
            if (child < items.size()) {
                items.remove(child);
            }
            if (items.size() == 0) {
                adapter.groups.removeHistoryByGroup(index);
            }
            adapter.notifyDataSetChanged();
            if (adapter.groups.mDates.size() == 0) {
                showEmptyView();
            }
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Works on a copy of the current selection. Holders without a HistoryItem are skipped, and
     * each remaining item is removed from HistoryModelManager by its URL.
     */
    public void deleteCheckedItem() {
        if (adapter == null) {
            return;
        }
        ArrayList<HistoryItemHolder> checkItems = new ArrayList<>(adapter.getSelectItem());
        for (HistoryItemHolder h : checkItems) {
            HistoryModelManager manager = HistoryModelManager.getInstance();
            HistoryItem item = h.getHistoryItem();
            if (item == null) {
                continue;
            }
            manager.removeItem(item.getUrl());
        }
        // Only a null or empty keyword reloads all groups, with a null search text. Otherwise the
        // search is rerun, so the list keeps its filter after deleting.
        if (TextUtils.isEmpty(searchKeyword)) {
            showHistoryList(HistoryModelManager.getInstance().getHistoryGroups(), null);
        } else {
            showHistoryList(HistoryModelManager.getInstance().search(searchKeyword), searchKeyword);
        }
    }

    /**
     * Hides the keyboard and passes the row to the handler's click path. It then logs a link click
     * with the row's URL, or an empty URL when the holder or its item is null, plus whether the
     * window has search text.
     */
    public void deleteHistoryItem(HistoryItemHolder itemHolder, int index) {
        SystemUtil.hideSoftKeyboard(getContext(), this);
        editHandler.onHistoryItemClick(itemHolder);
        String itemUrl = "";
        if (itemHolder != null && itemHolder.getHistoryItem() != null) {
            itemUrl = itemHolder.getHistoryItem().getUrl();
        }
        HistoryStats.reportLinkItemClick("link", mHistoryWindow.hasSearchText(), itemUrl, index);
    }

    /**
     * Lets the handler check bookmark state for the long-pressed row, then logs a long click in
     * the same way.
     */
    public void showItemMenu(final View view, HistoryItemHolder itemHolder, int index) {
        editHandler.checkBookmarkState(view, itemHolder);
        String itemUrl = "";
        if (itemHolder != null && itemHolder.getHistoryItem() != null) {
            itemUrl = itemHolder.getHistoryItem().getUrl();
        }
        HistoryStats.reportLinkItemLongClick("link", mHistoryWindow.hasSearchText(), itemUrl, index);
    }

    /**
     * Unlike deleteCheckedItem, a whitespace-only keyword also counts as no search here, and the
     * full list is passed with an empty string.
     */
    public void reloadHistory() {
        if (StringUtils2.isBlank(searchKeyword)) {
            showHistoryList(HistoryModelManager.getInstance().getHistoryGroups(), "");
        } else {
            showHistoryList(HistoryModelManager.getInstance().search(searchKeyword), searchKeyword);
        }
    }

    public HistoryExpandableAdapter getHistoryAdapter() {
        return adapter;
    }

    /**
     * The keyword is stored before anything else so later reloads reuse it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showHistoryList(HistoryGroupList groupList, String searchContent) {
        searchKeyword = searchContent;
        // After the first call, the list view and adapter are reused and only the groups are
        // replaced.
        if (mHistoryListView != null) {
            adapter.groups = groupList;
            adapter.notifyDataSetChanged();
        } else {
            // First call: clears the container and builds the list and adapter. Any touch on the
            // list hides the keyboard without consuming the event, and each scroll-idle summary
            // goes to BookmarkHistorySync.setMaxBookmarkCount.
            clearView();
            mHistoryListView = new HistoryListView(getContext());
            mHistoryListView.setVisibility(View.VISIBLE);
            adapter = new HistoryExpandableAdapter(getContext(), mHistoryListView, groupList, this);
            mHistoryListView.setAdapter(adapter);
            mHistoryListView.setOnTouchListener((v, event) -> {
                SystemUtil.hideSoftKeyboard(getContext(), HistoryView.this);
                return false;
            });
            mHistoryListView.setOnScrollIdleListener(summary -> BookmarkHistorySync.getInstance().setMaxBookmarkCount(summary));
            addView(mHistoryListView);
            requestLayout();
        }
        // Every group is expanded on each call, so newly supplied groups never appear collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mHistoryListView.expandGroup(i);
            mHistoryListView.setGroupIndicator(null);
        }
        adapter.setSearchKeyword(searchContent);
        // With no groups, a blank search shows the plain empty view and resets the window's edit
        // state, while a search with no hits shows the search empty view. Both paths report the
        // web tab as empty.
        if (adapter.getGroupCount() == 0) {
            if (StringUtils2.isBlank(searchContent)) {
                showEmptyView();
                mHistoryWindow.resetEditState();
            } else {
                showEmptyViewInSearch();
                mHistoryWindow.onTabContentEmpty("web");
            }
        } else {
            mHistoryListView.setVisibility(View.VISIBLE);
            mHistoryWindow.onTabContentNotEmpty("web");
        }
    }

    /**
     * Toggles the selection: if everything is selected it is all cleared, and any smaller
     * selection becomes all.
     */
    public void handleSelectAll() {
        if (adapter == null) {
            return;
        }
        HistoryExpandableAdapter h = adapter;
        if (h.isSelectAll()) {
            h.unSelectAll();
        } else {
            h.setSelectAll();
        }
    }

    public boolean isEmpty() {
        return HistoryModelManager.getInstance().isHistoryEmpty();
    }

    /**
     * Tests only whether the Lottie empty view object exists, not whether it is on screen.
     */
    protected boolean isHistoryViewShowEmpty() {
        return mLottieEmptyView != null;
    }

    /**
     * Scans groups in order and stops at the first checked item, skipping groups whose child list
     * is null or empty. Example: with three groups where the second holds a checked item, the
     * third is never read.
     */
    public boolean isSelect() {
        if (adapter == null) {
            return false;
        }
        boolean flag = false;
        HistoryDates list = adapter.groups;
        if (list != null) {
            int k = list.mDates.size();
            outer:
            for (int i = 0; i < k; i++) {
                List<? extends HistoryItem> childItems = adapter.groups.getHistoryByGroup(i);
                if (childItems == null) continue;
                int childCount = childItems.size();
                if (childCount <= 0) continue;
                for (HistoryItem item : childItems) {
                    if (item.isChecked()) {
                        flag = true;
                        break outer;
                    }
                }
            }
        }
        return flag;
    }

    public boolean isSelectAll() {
        if (adapter == null) {
            return false;
        }
        return adapter.isSelectAll();
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        notifyDataSetChanged();
    }

    /**
     * When everything is selected, the count passed is the number of groups in the model's whole
     * history list. Otherwise it is the selection size, or 0 when nothing is selected or no
     * adapter exists.
     */
    public void showDeleteDialog(boolean isLongClick) {
        if (isSelectAll()) {
            editHandler.showDeleteDialog(true, isLongClick, HistoryModelManager.getInstance().getHistoryList().getGroups().size(), false);
        } else {
            int count = 0;
            if (adapter != null && !CollectionUtils.isEmpty(adapter.getSelectItem())) {
                count = adapter.getSelectItem().size();
            }
            editHandler.showDeleteDialog(false, isLongClick, count, false);
        }
    }

    /**
     * Also reports the web tab as empty to the window.
     */
    public void showEmptyView() {
        showEmptyViewWithLottie();
        mHistoryWindow.onTabContentEmpty("web");
    }

    /**
     * The window's select-all state is refreshed even when there is no adapter.
     */
    public void unSelectAll() {
        if (adapter != null) {
            adapter.unSelectAll();
        }
        mHistoryWindow.updateSelectAllState();
    }

}
