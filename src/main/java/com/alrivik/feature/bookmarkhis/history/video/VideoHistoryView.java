/*
 * Shows the video history tab as a date-grouped expandable list whose adapter is built on the
 * first showVideoHistoryList call and refilled on later ones. Data comes from VideoHistoryManager
 * through asynchronous callbacks, each of which ends in showVideoHistoryList or the empty view.
 * Deleting a single item patches the adapter's grouped data in place, while deleting checked items
 * reloads the full history or re-runs the current search. Selection state lives in the adapter and
 * edit mode in the list view, and changes are reported back to the HistoryWindow. Clicks and long
 * clicks on items go to a VideoHistoryController and are also reported to HistoryStats.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import bookmark.BookmarkHistorySync;
import collectionutil.CollectionUtils;
import app.history2.HistoryStats;
import history.sync.HistorySyncManager;
import app.util5.StringUtils2;
import app.videohistory.VideoHistoryController;
import video.model.VideoItem;

@SuppressLint("ViewConstructor")
public class VideoHistoryView extends BaseHistoryView implements HistoryView, VideoItemListener {

    /**
     * Null until showVideoHistoryList first runs, so many methods here check it before use.
     */
    private VideoHistoryAdapter historyAdapter;
    /**
     * Keyword of the list last shown; empty or null means the full history, and this decides
     * whether deleteCheckedItem reloads everything or repeats the search.
     */
    private String searchKeyword;
    /**
     * Flipped once by loadHistoryData so the initial load runs a single time per view; the
     * portrait reload in onConfigurationChanged does not consult it.
     */
    private final AtomicBoolean loadStarted = new AtomicBoolean();

    private VideoHistoryController itemActionHelper;

    public VideoHistoryView(Context context, WindowManager2 windowManager, HistoryWindow historyWindow) {
        super(context, windowManager, historyWindow);
        setOrientation(VERTICAL);
        itemActionHelper = new VideoHistoryController(getContext(), mWindowManager, this);
    }

    /**
     * Changes only the adapter's in-memory data, and deleteHistoryItem removes the item from
     * storage afterwards. Example: a group holding one item at child 0 becomes empty, so the group
     * itself is dropped, and if no dates remain the empty view is shown. A child index past the
     * end removes nothing, but the emptiness checks still run.
     */
    private void removeHistoryItem(VideoHistoryItem item) {
        if (historyAdapter == null) return;
        int groupIndex = item.getGroupIndex();
        int childIndex = item.getChildIndex();
        List<VideoItem> items = historyAdapter.getHistoryData().getHistoryByGroup(groupIndex);
        if (childIndex < items.size()) {
            items.remove(childIndex);
        }
        if (items.size() == 0) {
            historyAdapter.getHistoryData().removeHistoryByGroup(groupIndex);
        }
        historyAdapter.notifyDataSetChanged();
        if (historyAdapter.getHistoryData().mDates.size() == 0) {
            showEmptyView();
        }
    }

    /**
     * Removes every checked item from storage, then rebuilds the list from a fresh load instead of
     * patching it. The window and keyword are copied to locals so the callback uses the values
     * from the time of the call.
     */
    public void deleteCheckedItem() {
        if (historyAdapter == null) return;
        // The cast expects the adapter to return an ArrayList of selected items.
        ArrayList<VideoHistoryItem> delHistoryList = (ArrayList<VideoHistoryItem>) historyAdapter.getSelectItem();
        for (VideoHistoryItem item : delHistoryList) {
            VideoHistoryManager.getInstance().deleteItem(item.getItem());
        }
        if (TextUtils.isEmpty(searchKeyword)) {
            // No search keyword: reload the whole history
            HistoryWindow historyWindow = mHistoryWindow;
            VideoHistoryManager.getInstance().loadGroupedHistory((VideoHistoryManager.DateGroupedHistory historys) ->
                    HistoryWindow.showVideoHistoryList(historyWindow, historys));
        } else {
            HistoryWindow historyWindow = mHistoryWindow;
            String keywork = searchKeyword;
            VideoHistoryManager.getInstance().searchHistory(keywork, (VideoHistoryManager.DateGroupedHistory historys) ->
                    HistoryWindow.showVideoHistorySearchResult(historyWindow, keywork, historys));
        }
    }

    public void clearAllHistory() {
        VideoHistoryManager.getInstance().clearAllHistory();
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * While history sync is running the delete is refused with a toast. Otherwise the item leaves
     * the visible list first and storage second, and synchronized makes concurrent calls on this
     * view take turns.
     */
    public synchronized void deleteHistoryItem(VideoHistoryItem item) {
        if (HistorySyncManager.getInstance().isSyncing()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_history_disable_delete_in_syncing), 1);
            return;
        }
        removeHistoryItem(item);
        VideoHistoryManager.getInstance().deleteItem(item.getItem());
    }

    public VideoHistoryAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    public void loadHistoryData() {
        // Only the first caller gets past this check; any later call does nothing.
        if (loadStarted.compareAndSet(false, true)) {
            VideoHistoryManager.getInstance().loadGroupedHistory((VideoHistoryManager.DateGroupedHistory historys) -> {
                if (historys == null || historys.isEmpty()) {
                    // An empty result shows the empty view after a 300 ms delay rather than at
                    // once.
                    ThreadManager.postDelayed(2, this::showEmptyView, 300L);
                } else {
                    showVideoHistoryList(historys, null);
                }
            });
        }
    }

    /**
     * When edit mode is allowed the list enters it; otherwise edit mode is left and the selection
     * cleared.
     */
    public void handleEditMode() {
        if (mCanEnterEditMode) {
            if (mHistoryListView != null) {
                mHistoryListView.enterEditMode();
            }
        } else {
            quitEditModel();
        }
    }

    public void handleSelectAll() {
        if (historyAdapter == null) return;
        // Acts as a toggle: a full selection is cleared, and anything less becomes a full
        // selection.
        if (historyAdapter.isSelectAll()) {
            historyAdapter.unSelectAll();
        } else {
            historyAdapter.setSelectAll();
        }
    }

    public void refreshAdapter() {
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        // Asks the manager rather than the adapter, so this can differ from what the list
        // currently shows, such as a filtered search result.
        return VideoHistoryManager.getInstance().getItems().isEmpty();
    }

    protected boolean isHistoryViewShowEmpty() {
        // True once a Lottie empty view has been created.
        return mLottieEmptyView != null;
    }

    public boolean isSelect() {
        if (historyAdapter == null) return false;
        return historyAdapter.isSelect();
    }

    public boolean isSelectAll() {
        if (historyAdapter == null) {
            return false;
        }
        return historyAdapter.isSelectAll();
    }

    public void onChildCheckChanged(VideoHistoryItem item, boolean checked, int position) {
        // Only the window's select-all state is refreshed; the item, flag and position are not
        // used.
        mHistoryWindow.updateSelectAllState();
    }

    public void onChildClick(VideoHistoryItem item, int position) {
        SystemUtil.hideInputMethod(getContext(), this);
        itemActionHelper.playItem(item);
        HistoryStats.reportLinkItemClick("video",
                mHistoryWindow.hasSearchText(), (item != null && item.getItem() != null) ? item.getItem().getName() : "", position);
    }

    public void onChildLongClick(View parent, VideoHistoryItem item, int position) {
        itemActionHelper.showContextMenu(item);
        HistoryStats.reportLinkItemLongClick("video",
                mHistoryWindow.hasSearchText(), (item != null && item.getItem() != null) ? item.getItem().getName() : "", position);
    }

    public void onItemBindView(VideoListItemView itemView, VideoHistoryItem item) {
        itemActionHelper.onItemClick(itemView, item);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showVideoHistoryList(VideoHistoryManager.DateGroupedHistory datas, String keyword) {
        this.searchKeyword = keyword;
        if (mHistoryListView != null) {
            historyAdapter.setHistoryData(datas);
            historyAdapter.notifyDataSetChanged();
        } else {
            clearView();
            mHistoryListView = new HistoryListView(getContext());
            historyAdapter = new VideoHistoryAdapter(getContext(), mHistoryListView, datas, this);
            mHistoryListView.setAdapter(historyAdapter);
            mHistoryListView.setVisibility(VISIBLE);
            // Any touch hides the keyboard, and returning false lets the list handle the event as
            // usual.
            mHistoryListView.setOnTouchListener((v, event) -> {
                SystemUtil.hideInputMethod(getContext(), this);
                return false;
            });
            // When scrolling stops, the first visible position is handed to BookmarkHistorySync.
            mHistoryListView.setOnScrollIdleListener(firstVisibleItem -> BookmarkHistorySync.getInstance().setMaxPlayCount(firstVisibleItem));
            addView(mHistoryListView);
            requestLayout();
        }
        // Every group is expanded, so dates show as open sections, and the group indicator arrow
        // is removed.
        for (int g = 0; g < historyAdapter.getGroupCount(); g++) {
            mHistoryListView.expandGroup(g);
            mHistoryListView.setGroupIndicator(null);
        }
        historyAdapter.setSearchKeyword(keyword);
        mHistoryListView.setSelection(0);
        if (historyAdapter.getGroupCount() == 0) {
            if (StringUtils2.isEmpty(keyword)) {
                showEmptyView();
                mHistoryWindow.resetEditState();
            } else {
                showEmptyViewInSearch();
                mHistoryWindow.onTabContentEmpty("video");
            }
        } else {
            mHistoryListView.setVisibility(VISIBLE);
            mHistoryWindow.onTabContentNotEmpty("video");
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait clears the manager's items and reloads, and an empty result
        // here shows the empty view after 100 ms.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            VideoHistoryManager.getInstance().clearItems();
            VideoHistoryManager.getInstance().loadGroupedHistory((VideoHistoryManager.DateGroupedHistory historys) -> {
                if (historys == null || historys.isEmpty()) {
                    ThreadManager.postDelayed(2, this::showEmptyView, 100L);
                } else {
                    showVideoHistoryList(historys, null);
                }
            });
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (historyAdapter != null) {
            historyAdapter.onThemeChanged();
            historyAdapter.notifyDataSetChanged();
        }
    }

    public void quitEditModel() {
        // Leaving edit mode also clears the selection through unSelectAll.
        if (mHistoryListView != null) mHistoryListView.quitEditMode();
        unSelectAll();
    }

    public void showDeleteDialog(boolean allSelect) {
        // With everything selected, the dialog count is the manager's total item count, not the
        // adapter's checked count.
        if (isSelectAll()) {
            itemActionHelper.showClearDialog(true, allSelect, VideoHistoryManager.getInstance().getItems().size());
        } else {
            int checkedCount = 0;
            // Without an adapter or with nothing checked, the count stays 0.
            if (historyAdapter != null && !CollectionUtils.isEmpty(historyAdapter.getSelectItem())) {
                checkedCount = ((ArrayList<VideoHistoryItem>) historyAdapter.getSelectItem()).size();
            }
            itemActionHelper.showClearDialog(false, allSelect, checkedCount);
        }
    }

    public void showEmptyView() {
        // Also tells the window the video tab is empty, so it can update its own state.
        showEmptyViewWithLottie();
        mHistoryWindow.onTabContentEmpty("video");
    }

    public void unSelectAll() {
        if (null != historyAdapter) {
            historyAdapter.unSelectAll();
        }
        // The window's select-all state is refreshed even when no adapter exists yet.
        mHistoryWindow.updateSelectAllState();
    }
}
