/*
 * Document history tab. The first populate with data builds the expandable list; later calls reuse
 * that list and only tell the adapter to redraw. With no data it shows a Lottie empty view and
 * tells the history window the tab is empty. It is both the row listener and the context menu's
 * callback. Taps open the item through DocumentContextMenu, long presses show its delete menu and
 * selection changes refresh the window's select-all state, and taps and long presses each send a
 * stats report under "docs".
 */
package com.alrivik.feature.bookmarkhis.history.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import scroll.ScrollIdleNotifier;

import app.history2.HistoryStats;

import dochistory.DocSettingsManager;
import dochistory.HistoryItem;

@SuppressLint("ViewConstructor")
public class DocumentView extends BaseHistoryView implements DocumentCallback, DocumentItemListener {
    private DocumentAdapter adapter;
    private DocumentContextMenu contextMenu;

    public DocumentView(Context context, WindowManager2 windowManager, HistoryWindow historyWindow) {
        super(context, windowManager, historyWindow);
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        setOrientation(1);
        // The menu gets this view as its callback, which is how its delete entry reaches
        // deleteItem.
        this.contextMenu = new DocumentContextMenu(getContext(), this.mWindowManager, this);
    }

    private void populateDocumentHistory(DocSettingsManager.HistoryData data) {
        // Null or empty data goes straight to the empty view and the window notice.
        if (data == null || data.isEmpty()) {
            showEmptyView();
            return;
        }
        // Later calls reuse the first list and adapter and only signal a data change.
        if (this.mHistoryListView != null) {
            this.adapter.notifyDataSetChanged();
        } else {
            clearView();
            // Built once: the list, its adapter and the touch and scroll hooks are created
            // together before the list is added under this view.
            this.mHistoryListView = new HistoryListView(getContext());
            this.adapter = new DocumentAdapter(getContext(), data, this);
            this.mHistoryListView.setAdapter(this.adapter);
            this.mHistoryListView.setVisibility(0);
            this.mHistoryListView.setOnTouchListener((touchedView, event) -> onHistoryListTouch(touchedView, event));
            this.mHistoryListView.setOnScrollIdleListener(idlePosition -> onHistoryListScrollIdle(idlePosition));
            addView(this.mHistoryListView);
            requestLayout();
        }
        // Every group is expanded so all rows show without tapping group headers, and the expand
        // indicator is removed.
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            this.mHistoryListView.expandGroup(i);
            this.mHistoryListView.setGroupIndicator(null);
        }
        this.adapter.setSearchKeyword(null);
        this.mHistoryListView.setSelectedGroup(0);
        throw null;
    }

    /**
     * Touching the list hides the soft keyboard. Returning false leaves the touch to the list's
     * normal scrolling and clicks.
     */
    private boolean onHistoryListTouch(View view, MotionEvent event) {
        SystemUtil.hideKeyboard(getContext(), this);
        return false;
    }

    /**
     * Forwards the idle position to the shared ScrollIdleNotifier.
     */
    private static void onHistoryListScrollIdle(int position) {
        ScrollIdleNotifier.getInstance().onScrollIdle(position);
    }

    public void deleteItem(HistoryItem item) {
        // With no adapter the record is deleted directly through DocSettingsManager.
        if (this.adapter == null) {
            DocSettingsManager.getInstance().deleteHistory(item.getRecord());
            return;
        }
        item.getGroupIndex();
        item.getChildIndex();
        throw null;
    }

    public void onItemSelectionChanged(HistoryItem data, boolean isSelected, int position) {
        // The row has already updated the record's selected flag, so only the window's select-all
        // state needs refreshing.
        this.mHistoryWindow.updateSelectAllState();
    }

    public void onItemClick(HistoryItem data, int position) {
        // Hides the keyboard, then opens the item. The click is reported with the URL, or an empty
        // string when the item or record is null, and the row position.
        SystemUtil.hideKeyboard(getContext(), this);
        this.contextMenu.openItem(data);
        HistoryStats.reportLinkItemClick("docs", this.mHistoryWindow.hasSearchText(), (data != null && data.getRecord() != null) ? data.getRecord().getUrl() : "", position);
    }

    public void onItemLongClick(View view, HistoryItem history, int position) {
        // The long click is reported even when showDeleteMenu shows nothing for an item without a
        // record.
        this.contextMenu.showDeleteMenu(history);
        HistoryStats.reportLinkItemLongClick("docs", this.mHistoryWindow.hasSearchText(), (history != null && history.getRecord() != null) ? history.getRecord().getUrl() : "", position);
    }

    public DocumentAdapter getHistoryAdapter() {
        return this.adapter;
    }

    public boolean isEmpty() {
        // Checks the manager's stored list, not the adapter; the cast expects getHistoryList to
        // return an ArrayList.
        return ((ArrayList) DocSettingsManager.getInstance().getHistoryList()).isEmpty();
    }

    protected boolean isHistoryViewShowEmpty() {
        // The empty view counts as shown as soon as it has been created.
        return this.mLottieEmptyView != null;
    }

    public boolean isSelect() {
        if (this.adapter == null) {
            return false;
        }
        return false;
    }

    public boolean isSelectAll() {
        if (this.adapter == null) {
            return false;
        }
        return this.adapter.isSelectAll();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // After the base class handles the theme, the list is told its data changed so the visible
        // rows are rebuilt through the adapter.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView() {
        showEmptyViewWithLottie();
        // Tells the window, under the "doc" key, that this tab has no content.
        this.mHistoryWindow.onTabContentEmpty("doc");
    }
}
