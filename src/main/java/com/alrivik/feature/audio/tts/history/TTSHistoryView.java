/*
 * Shows the TTS history tab as date-grouped lists. The first loadTTSHistoryData call asks
 * TTSHistoryModelManager for data; showHistoryListView builds a HistoryListView and
 * TTSHistoryViewAdapter on its first call and later only swaps the adapter's data. Row clicks,
 * long clicks and checkbox changes arrive through ITTSHistoryItemClickListener. Clicks and long
 * clicks go to TTSHistoryViewPresenter, which calls back through the
 * TTSHistoryHistoryContract.IView methods such as deleteItem, deleteCheckedItem and showEmptyView.
 * Selection lives on the item data objects held by the adapter. The hosting HistoryWindow is told
 * about select-all state and about tab emptiness under the "tts" tag. mTTSHistoryAdapter stays
 * null until the list is first built, so most methods check it first.
 */
package com.alrivik.feature.audio.tts.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import app.history2.HistoryStats;

import com.alrivik.feature.audio.tts.history.model.TTSHistoryItemData;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;

import app.util5.StringUtils2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import scroll.ScrollIdleNotifier;

import collection.CollectionUtils;

@SuppressLint("ViewConstructor")
public class TTSHistoryView extends BaseHistoryView implements ITTSHistoryItemClickListener, TTSHistoryHistoryContract.IView {
    private TTSHistoryViewAdapter mTTSHistoryAdapter;
    /**
     * Lets loadTTSHistoryData request data only once per view: compareAndSet succeeds only for the
     * call that flips it from false to true.
     */
    private final AtomicBoolean mInitData = new AtomicBoolean();
    private TTSHistoryViewPresenter mPresenter;
    /**
     * Last keyword passed to showHistoryListView; it is null after the initial load from
     * loadTTSHistoryData.
     */
    private String mKeyword;

    public TTSHistoryView(Context context, WindowManager2 windowManager, HistoryWindow historyWindow) {
        super(context, windowManager, historyWindow);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // The presenter is created in the constructor with this view as its IView callback, so
        // mPresenter is non-null for every later call.
        mPresenter = new TTSHistoryViewPresenter(getContext(), mWindowManager, this);
    }

    /**
     * Removes one row from the adapter's in-memory grouped data, using the group and child indices
     * that getChildView stored when the row was bound. A group left with no items is removed. If
     * no groups remain, the empty view is shown. Example: a group holds two items. Deleting child
     * 0 leaves one item, and deleting that one as well removes the whole group.
     */
    private void deleteItemInView(TTSHistoryViewData viewData) {
        if (mTTSHistoryAdapter == null) return;
        int groupIndex = viewData.getGroupIndex();
        int childIndex = viewData.getChildIndex();
        List<TTSHistoryItemData> items = mTTSHistoryAdapter.mHistoryData.getHistoryByGroup(groupIndex);
        // An out-of-range child index skips the removal, but the empty-group check below still
        // runs.
        if (childIndex < items.size()) {
            items.remove(childIndex);
        }
        // Removing the group shifts later group indices down, which is why rows are rebound with
        // fresh indices after notifyDataSetChanged.
        if (items.size() == 0) {
            mTTSHistoryAdapter.mHistoryData.removeHistoryByGroup(groupIndex);
        }
        mTTSHistoryAdapter.notifyDataSetChanged();
        if (mTTSHistoryAdapter.mHistoryData.getGroupCount() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void deleteCheckedItem() {
        // Each selected entry is deleted through the model manager only; unlike deleteItem, this
        // method does not edit the adapter's lists itself.
        if (mTTSHistoryAdapter == null) return;
        List<TTSHistoryViewData> datas = mTTSHistoryAdapter.getSelectItem();
        TTSHistoryItemData data;
        for (TTSHistoryViewData viewData : datas) {
            data = viewData.getData();
            TTSHistoryModelManager.getInstance().deleteHistory(data);
        }
    }

    @Override
    public void deleteItem(TTSHistoryViewData viewData) {
        // The row is removed from the view first, then from the model manager, so it disappears
        // from the list at once.
        deleteItemInView(viewData);
        TTSHistoryItemData data = viewData.getData();
        TTSHistoryModelManager.getInstance().deleteHistory(data);
    }

    @Override
    public void handleSelectAll() {
        if (mTTSHistoryAdapter == null) return;
        // Toggles selection: if every item is already selected, it clears them all; otherwise,
        // including a partial selection, it selects every item.
        if (mTTSHistoryAdapter.isSelectAll()) {
            mTTSHistoryAdapter.unSelectAll();
        } else {
            mTTSHistoryAdapter.setSelectAll();
        }
    }

    public boolean isEmpty() {
        // Asks the model manager rather than the adapter, so it gives an answer even before the
        // list view has been built.
        return TTSHistoryModelManager.getInstance().getHistoryData().isEmpty();
    }

    public boolean isSelectAll() {
        if (mTTSHistoryAdapter == null) return false;
        return mTTSHistoryAdapter.isSelectAll();
    }

    public boolean isSelect() {
        if (mTTSHistoryAdapter == null) return false;
        return mTTSHistoryAdapter.isSelect();
    }

    public void handleEditMode() {
        // mCanEnterEditMode comes from BaseHistoryView. When edit mode is left, all selections are
        // also cleared so checked states do not reappear next time.
        if (mCanEnterEditMode) {
            enterEditMode();
        } else {
            quitEditModel();
            if (mTTSHistoryAdapter != null) {
                mTTSHistoryAdapter.unSelectAll();
            }
        }
    }

    public void enterEditMode() {
        if (mHistoryListView != null) {
            mHistoryListView.enterEditMode();
        }
    }

    public void quitEditModel() {
        if (mHistoryListView != null) {
            mHistoryListView.quitEditMode();
        }
    }

    @Override
    public void unSelectAll() {
        if (mTTSHistoryAdapter != null) {
            mTTSHistoryAdapter.unSelectAll();
        }
        // Runs even when there is no adapter, so the window's select-all control is still
        // refreshed.
        mHistoryWindow.updateSelectAllState();
    }

    public TTSHistoryViewAdapter getHistoryAdapter() {
        return mTTSHistoryAdapter;
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // Re-binding rows makes getChildView call onThemeChanged on every visible item view.
        notifyDataSetChanged();
    }

    @Override
    public void onCheckChanged(TTSHistoryViewData viewData, boolean checked, int childPos) {
        // Each checkbox change only asks the window to refresh its select-all state; the flag
        // itself is kept on the item data.
        mHistoryWindow.updateSelectAllState();
    }

    public void notifyAdapterChanged(TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate historiesWithLabels) {
        // Called from showHistoryListView only after mHistoryListView exists, and that view is
        // created together with mTTSHistoryAdapter.
        mTTSHistoryAdapter.mHistoryData = historiesWithLabels;
        mTTSHistoryAdapter.notifyDataSetChanged();
    }

    public void loadTTSHistoryData() {
        if (mInitData.compareAndSet(false, true)) {
            // The loaded result is shown with a null keyword, so it is treated as the unfiltered
            // list rather than a search result.
            TTSHistoryModelManager.getInstance().getSomedayHistory(result -> {
                if (result == null || result.isEmpty()) {
                    showEmptyView();
                } else {
                    showHistoryListView(result, null);
                }
            });
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void showHistoryListView(TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate historiesWithLabels, String keyword) {
        mKeyword = keyword;
        // The list view and adapter are built once; on later calls the new data goes into the
        // existing adapter.
        if (mHistoryListView != null) {
            notifyAdapterChanged(historiesWithLabels);
        } else {
            clearView();
            mHistoryListView = new HistoryListView(getContext());
            mTTSHistoryAdapter = new TTSHistoryViewAdapter(getContext(), historiesWithLabels, this);
            mHistoryListView.setAdapter(mTTSHistoryAdapter);
            mHistoryListView.setVisibility(VISIBLE);
            mHistoryListView.setOnTouchListener((v, event) -> {
                // Touching the list hides the soft keyboard. Returning false lets the touch still
                // reach the list for scrolling and clicks.
                SystemUtil.hideSoftInput(getContext(), this);
                return false;
            });
            // The first visible position is passed to the ScrollIdleNotifier singleton whenever
            // scrolling settles.
            mHistoryListView.setOnScrollIdleListener(firstVisiblePosition -> ScrollIdleNotifier.getInstance().onScrollIdle(firstVisiblePosition));
            addView(mHistoryListView);
            requestLayout();
        }
        // 分组都展开
        for (int i = 0; i < mTTSHistoryAdapter.getGroupCount(); ++i) {
            // The loop runs after every data change, so groups that appear in new data are
            // expanded too.
            mHistoryListView.expandGroup(i);
            mHistoryListView.setGroupIndicator(null);
        }
        // getChildView uses this keyword to colour the first match in each title; a null or empty
        // keyword turns highlighting off.
        mTTSHistoryAdapter.setSearchKeyword(keyword);
        mHistoryListView.setSelection(0);
        // With no groups, a blank keyword means there is no history at all, so the empty view is
        // shown and edit state is reset. A non-blank keyword means a search found nothing.
        if (mTTSHistoryAdapter.mHistoryData.getGroupCount() == 0) {
            //页面无历史记录展示
            if (StringUtils2.isBlank(keyword)) {
                showEmptyView();
                mHistoryWindow.resetEditState();
            } else {
                showEmptyViewBySearch();
            }
        } else {
            mHistoryListView.setVisibility(VISIBLE);
            mHistoryWindow.onTabContentNotEmpty("tts");
        }
    }

    protected boolean isHistoryViewShowEmpty() {
        // A non-null mLottieEmptyView from BaseHistoryView is taken as the sign that the empty
        // state is on screen.
        return mLottieEmptyView != null;
    }

    @Override
    public void showEmptyView() {
        showEmptyViewWithLottie();
    }

    @Override
    public void showEmptyViewBySearch() {
        showEmptyViewInSearch();
        // Unlike showEmptyView, this path also reports the tab as empty to the window.
        mHistoryWindow.onTabContentEmpty("tts");
    }

    public void showDeleteDialog(boolean selectAll) {
        // With every item selected, the dialog opens in "all" mode with a count of 0. Otherwise it
        // gets the number of selected items, which is 0 when nothing is selected or there is no
        // adapter. The selectAll argument reaches the presenter as its currEdit flag.
        if (isSelectAll()) {
            mPresenter.showDeleteDialog(true, selectAll, 0);
        } else {
            int number = 0;
            // getSelectItem returns null when the adapter has no data, which
            // CollectionUtils.isEmpty covers.
            if (mTTSHistoryAdapter != null && !CollectionUtils.isEmpty(mTTSHistoryAdapter.getSelectItem())) {
                number = mTTSHistoryAdapter.getSelectItem().size();
            }
            mPresenter.showDeleteDialog(false, selectAll, number);
        }
    }

    public void notifyDataSetChanged() {
        if (mTTSHistoryAdapter != null) {
            mTTSHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(TTSHistoryViewData viewData, int childPos) {
        SystemUtil.hideSoftInput(getContext(), this);
        mPresenter.onHistoryItemClick(viewData);
        // Reports the click with the "tts" tag, whether search text is present, the item's URL and
        // the child position.
        HistoryStats.reportLinkItemClick("tts", mHistoryWindow.hasSearchText(), getUrlByViewData(viewData), childPos);
    }

    @Override
    public void onItemLongClick(View view, TTSHistoryViewData viewData, int childPos) {
        mPresenter.onHistoryItemLongClick(viewData);
        HistoryStats.reportLinkItemLongClick("tts", mHistoryWindow.hasSearchText(), getUrlByViewData(viewData), childPos);
    }

    /**
     * Returns an empty string when there is no item data, so the stats calls always get a non-null
     * URL.
     */
    private String getUrlByViewData(TTSHistoryViewData viewData) {
        if (viewData == null || viewData.getData() == null) {
            return "";
        } else {
            return viewData.getData().getUrl();
        }
    }
}
