package com.alrivik.feature.bookmarkhis.history.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.alrivik.business.stat.StatAgent;

import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.history.HistoryItem;
import app.history.InputHistoryManager;
import app.historysearch.AiToolReporter;
import app.util5.StringUtils2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.history2.HistoryStats;
import history.search.SearchHistoryManager;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The search (input history) page of the history window: holds the entries it shows (all, or
 * those of the selected tool, filtered by the keyword), the entry it was opened from, and the edit
 * mode selection; deletes through AiToolReporter's dialogs (confirm calls deleteItem /
 * deleteCheckedItem).
 */
@SuppressLint("ViewConstructor")
public class SearchView extends BaseHistoryView {

    private final AiToolReporter reporter;
    private final List<HistoryItem> items = new ArrayList<>();
    private final List<HistoryItem> checkedItems = new ArrayList<>();
    private String keyword;
    private String toolId;
    private String entry;

    public SearchView(Context context, WindowManager2 windowManager, HistoryWindow historyWindow) {
        super(context, windowManager, historyWindow);
        setOrientation(VERTICAL);
        reporter = new AiToolReporter(context, this);
    }

    public void loadHistoryData() {
        List<HistoryItem> source = StringUtils2.isNotBlank(toolId)
                ? SearchHistoryManager.getInstance().getHistoryByTool(toolId, false)
                : SearchHistoryManager.getInstance().getAllHistory();
        items.clear();
        for (HistoryItem item : source) {
            if (item == null) {
                continue;
            }
            if (StringUtils2.isNotBlank(keyword)) {
                String query = item.getQuery();
                if (query == null || !query.toLowerCase().contains(keyword.toLowerCase())) {
                    continue;
                }
            }
            items.add(item);
        }
        checkedItems.retainAll(items);
        if (items.isEmpty()) {
            showEmptyView();
        } else {
            hideLottieEmptyView();
        }
    }

    /** The search history changed (HistoryWindow.notifySearchDataChanged): the list is read again. */
    public void notifyDataSetChanged() {
        loadHistoryData();
    }

    public void showEmptyView() {
        showEmptyViewWithLottie();
        mHistoryWindow.onTabContentEmpty("search");
    }

    public boolean isEmpty() {
        return InputHistoryManager.getInstance().getHistoryList().isEmpty();
    }

    public void handleEditMode() {
        if (mCanEnterEditMode) {
            if (mHistoryListView != null) {
                mHistoryListView.enterEditMode();
            }
        } else {
            quitEditModel();
        }
    }

    public void quitEditModel() {
        if (mHistoryListView != null) {
            mHistoryListView.quitEditMode();
        }
        unSelectAll();
    }

    public void handleSelectAll() {
        if (isSelectAll()) {
            checkedItems.clear();
        } else {
            checkedItems.clear();
            checkedItems.addAll(items);
        }
        mHistoryWindow.updateSelectAllState();
    }

    public boolean isSelect() {
        return !checkedItems.isEmpty();
    }

    private boolean isSelectAll() {
        return !items.isEmpty() && checkedItems.size() == items.size();
    }

    public void unSelectAll() {
        checkedItems.clear();
        mHistoryWindow.updateSelectAllState();
    }

    public void showDeleteDialog(boolean allSelect) {
        if (isSelectAll()) {
            reporter.showClearDialog(true, allSelect, checkedItems.size());
        } else {
            reporter.showClearDialog(false, allSelect, checkedItems.size());
        }
    }

    public void deleteItem(SearchHistoryViewData data) {
        if (data == null || data.getData() == null) {
            return;
        }
        List<HistoryItem> one = new ArrayList<>(1);
        one.add(data.getData());
        InputHistoryManager.getInstance().removeHistory(one);
        loadHistoryData();
    }

    public void deleteCheckedItem() {
        if (checkedItems.isEmpty()) {
            return;
        }
        InputHistoryManager.getInstance().removeHistory(new ArrayList<>(checkedItems));
        checkedItems.clear();
        loadHistoryData();
        mHistoryWindow.updateSelectAllState();
    }

    public void selectToolById(String toolId) {
        this.toolId = toolId;
        loadHistoryData();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void filterByKeyword(String text) {
        this.keyword = text;
        loadHistoryData();
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    /** A row's checkbox was toggled in edit mode (the row already marked its HistoryItem). */
    public void onItemSelectChanged(SearchHistoryViewData data, boolean selected, int position) {
        if (data == null || data.getData() == null) {
            return;
        }
        checkedItems.remove(data.getData());
        if (selected) {
            checkedItems.add(data.getData());
        }
        mHistoryWindow.updateSelectAllState();
    }

    /**
     * A row was tapped outside edit mode: its page opens over the root window, as a history load.
     * GUESS: an entry without a url opens nothing.
     */
    public void reportHistoryClick(SearchHistoryViewData data, int position) {
        if (data == null || data.getData() == null || StringUtils2.isBlank(data.getData().url)) {
            return;
        }
        if (mWindowManager != null) {
            mWindowManager.popToRootWindow(false);
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = data.getData().url;
        webWindowParams.sourceType = WebWindowParams.SOURCE_HISTORY;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_LOAD_URL, 0, 0, webWindowParams);
    }

    /** A row was long-pressed: the delete sheet for it is shown. */
    public void reportItemClick(View view, SearchHistoryViewData data, int position) {
        reporter.showDeleteSheet(data);
    }

    /**
     * The search tab came into view: its tool exposure is sent, with the selected tool id.
     * GUESS: event "search_tool_show" on the history page, as the page's other search events.
     */
    public void reportToolShow() {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("tool_id", toolId == null ? "" : toolId);
        StatAgent.onExposureWithParams(StatEvent.create(HistoryStats.searchStart.getPageName(), "search_tool_show",
                SpmUtils.withPrefixAndTwoParts("8995230", "history", "search_tool")), params);
    }
}
