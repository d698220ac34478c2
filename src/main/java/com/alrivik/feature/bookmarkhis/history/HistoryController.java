/*
 * Handles history for the browser. It records, updates and clears entries through the shared
 * HistoryModelManager, and it builds, shows and refreshes a HistoryWindow. Work arrives through
 * onMessage and onNotification. The controller also registers itself as the model's view listener,
 * so finished loads come back through loadHistoryDataFinished and then updateHistoryView. Each
 * window gets a SearchBarPresenterImpl that reports to this controller, and text changes switch
 * the window between a keyword search and the date-grouped list. mHistoryWindow is the shared
 * state most paths depend on: it is replaced whenever createHistoryWindow builds a new window, and
 * most callers check it for null first.
 */
package com.alrivik.feature.bookmarkhis.history;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.feature.bookmarkhis.history.model.WelleVex2WidgetHelper;
import com.alrivik.feature.bookmarkhis.history.model.HistoryData;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import adblock.FoxyManager;

import app.brilavio.BrilaVioInfo;
import app.brilavio.WebVideoInfo;

import app.util5.StringUtils2;

import bookmark.searchbar.SearchBarPresenterImpl;

import history.sync.HistorySyncManager;

import historydb.HistoryDatabase;

import historystat.HistoryStatDefs;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import incognito.IncognitoHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HistoryController extends BaseController implements
        HistoryModelManager.HistoryViewListener,
        SearchBarPresenterImpl.Callback {
    private static final String TAG = "HistoryController";
    private final HistoryModelManager mHistoryModelManager;
    /**
     * Reset each time the delete-all dialog opens and set when the user confirms. The dismiss
     * listener reads it to report whether the deletion happened.
     */
    private boolean mDeleteAllDone;
    private HistoryWindow mHistoryWindow;
    /**
     * Records whether the current mHistoryWindow was built as a standalone window with a title bar
     * (true) or an embedded one (false). This decides whether the window can be reused.
     */
    private boolean mHistoryWindowShowTitleBar;

    @DebugLog
    public HistoryController() {
        mHistoryModelManager = HistoryModelManager.getInstance();
        // Registering here makes the model manager call loadHistoryDataFinished and
        // updateHistoryView on this controller.
        mHistoryModelManager.setHistoryViewListener(this);
    }

    private void onThemeChanged() {
        if (mHistoryWindow != null) {
            mHistoryWindow.onThemeChanged();
        }
    }

    private void popToRootAndLoadVideoUrl(String videoUrl) {
        if (getWindowManager() != null) {
            // Pops the window stack back to the root before sending the load-url message, so the
            // page opens from the root window and not on top of the history stack.
            getWindowManager().popToRootWindow(false);
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = videoUrl;
        webWindowParams.sourceType = WebWindowParams.SOURCE_HISTORY;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_LOAD_URL, 0, 0, webWindowParams);
    }

    @DebugLog
    private void addHistoryRecord(String[] data) {
        if (data == null) {
            return;
        }
        if (data.length == 2) {
            if (mHistoryModelManager != null) {
                HistoryItem historyItem = new HistoryItem();
                historyItem.setTitle(data[0]);
                historyItem.setUrl(data[1]);
                mHistoryModelManager.mergeHistoryItem(historyItem);
            }
        } else if (data.length == 3) {
            if (mHistoryModelManager != null) {
                mHistoryModelManager.addOrUpdateUrl(data[0], data[1], data[2], true);
            }
        }
    }

    private void addHistoryRecord(WelleVex2WidgetHelper stHistory) {
        // Only an entry with a non-empty URL is recorded. Novel, video and extra data are copied
        // only when present, so missing parts keep the HistoryItem defaults.
        if (stHistory == null ||
                TextUtils.isEmpty(stHistory.getUrl())) {
            return;
        }
        if (mHistoryModelManager == null) {
            return;
        }

        HistoryItem historyItem = new HistoryItem();
        historyItem.setTitle(stHistory.getTitle());
        historyItem.setUrl(stHistory.getUrl());
        BrilaVioInfo novelInfo = stHistory.getNovelInfo();
        if (novelInfo != null) {
            historyItem.setNovelInfo(novelInfo);
        }
        WebVideoInfo videoInfo = stHistory.getVideoInfo();
        if (videoInfo != null) {
            historyItem.setVideoInfo(videoInfo);
        }
        if (StringUtils2.isNotEmpty(stHistory.getExtra())) {
            historyItem.setExtra(stHistory.getExtra());
        }
        mHistoryModelManager.mergeHistoryItem(historyItem);
    }

    private void updateHistoryRecord(String[] data) {
        if (data == null) {
            return;
        }
        // At least three elements are required, and anything past the third is ignored. For
        // example, a four-element array updates using only its first three values.
        if (data.length < 3) {
            return;
        }
        if (mHistoryModelManager == null) {
            return;
        }
        mHistoryModelManager.addOrUpdateUrl(data[0], data[1], data[2], true);
    }

    private void addOrUpdateHistoryRecordData(HistoryItem historyItem) {
        if (historyItem == null) return;
        // Nothing is recorded while the no-footmark mode is on. The message handler also skips
        // this call in incognito, so both checks must pass before the item is merged.
        if (FoxyManager.getInstance().isNoFootmarkEnabled()) {
            return;
        }
        if (mHistoryModelManager == null) return;
        mHistoryModelManager.mergeHistoryItem(historyItem);
    }

    public void clearHistoryData() {
        if (mHistoryModelManager != null) {
            mHistoryModelManager.clearAll();
            // The stat event is tracked only when the model manager exists, right after the clear.
            StatAgent.trackEvent(HistoryStatDefs.historyClearAllClick);
        }
    }

    public List<HistoryItem> getHistoryDataList() {
        if (mHistoryModelManager != null) {
            // Returns the model's item list, or null when there is no model manager. Callers below
            // treat null as a count of zero.
            return mHistoryModelManager.getHistoryList().getItems();
        }
        return null;
    }

    @Deprecated
    public ArrayList<SparseArray<Object>> getHistoryMap() {
        if (mHistoryModelManager != null) {
            return mHistoryModelManager.getHistoryList().getItemMaps();
        }
        return null;
    }

    public HistoryWindow getHistoryWindow() {
        return mHistoryWindow;
    }

    @Override
    public void onCreate(Environment2 environment) {
        super.onCreate(environment);
        // Sync registration and database init run after the base onCreate, so they happen once per
        // controller creation.
        HistorySyncManager.getInstance().register();
        HistoryDatabase.getInstance().init();
    }

    @Override
    @DebugLog
    public void onMessage(int messageType, Message msg) {
        if (MessageIds.MSG_SWITCH_HISTORY_PAGE == messageType) {
            if (mHistoryWindow != null) {
                mHistoryWindow.setCurrentItem(1);
            }
        } else if (MessageIds.SWITCH_VIDEO_HISTORY == messageType) {
            if (mHistoryWindow != null) {
                mHistoryWindow.selectTab("video", "");
            }
        } else if (MessageIds.MSG_SHOW_HISTORY_WINDOW == messageType) {
            showHistoryWindow(true, "");
        } else if (MessageIds.MSG_SHOW_HISTORY_TAB == messageType) {
            // Only a JSONObject payload selects a tab; any other object is ignored.
            Object obj = msg.obj;
            if (obj instanceof JSONObject) {
                showHistoryTab((JSONObject) obj);
            }
        } else if (MessageIds.MSG_ADD_HISTORY_RECORD == messageType) {
            Object obj = msg.obj;
            // The runtime type of the payload picks the overload; any other type is dropped.
            if (obj instanceof String[]) {
                addHistoryRecord((String[]) obj);
            } else if (obj instanceof WelleVex2WidgetHelper) {
                addHistoryRecord((WelleVex2WidgetHelper) obj);
            }
        } else if (MessageIds.MSG_UPDATE_HISTORY_RECORD == messageType) {
            try {
                // The cast is inside the try, so a payload that is not a String[] is caught and
                // discarded. A null payload casts fine and then returns early in
                // updateHistoryRecord.
                String[] data2 = (String[]) msg.obj;
                updateHistoryRecord(data2);
            } catch (Exception exception) {
                exception.getMessage();
                exception.getCause();
            }
        } else if (MessageIds.MSG_ADD_OR_UPDATE_HISTORY_DATA == messageType) {
            try {
                if (msg.obj instanceof HistoryItem) {
                    if (!IncognitoHelper.getInstance().isIncognito()) {
                        addOrUpdateHistoryRecordData((HistoryItem) msg.obj);
                    }
                }
            } catch (Exception exception) {
                exception.getMessage();
                exception.getCause();
            }
        } else if (MessageIds.MSG_GET_HISTORY_DATA_LIST == messageType) {
            try {
                // The list is fetched and reversed in a task posted with id 0. The follow-up
                // runnable then gives the result to the caller's callback.
                final ValueCallback callback = (ValueCallback) msg.obj;
                final ThreadManager.RunnableEx task = new ThreadManager.RunnableEx() {
                    @Override
                    public void run() {
                        List<HistoryItem> historyDataList = getHistoryDataList();
                        try {
                            // Reverses the returned list in place. For an unmodifiable list the
                            // exception is swallowed, and the finally block still hands over the
                            // list in its original order.
                            Collections.reverse(historyDataList);
                        } catch (UnsupportedOperationException ignored) {
                        } finally {
                            setResult(historyDataList);
                        }
                    }
                };
                ThreadManager.postWithCallback(0, task, new ThreadManager.RunnableEx() {
                    @Override
                    public void run() {
                        // The callback is never invoked when the task produced a null list.
                        if (task.getResult() != null) {
                            callback.onReceiveValue(task.getResult());
                        }
                    }
                });
            } catch (Exception exception) {
                exception.getMessage();
                exception.getCause();
            }
        } else if (MessageIds.MSG_CLEAR_HISTORY_DATA == messageType) {
            clearHistoryData();
        } else if (MessageIds.MSG_SHOW_DELETE_HISTORY_DIALOG == messageType) {
            showDeleteDialog();
        } else if (MessageIds.MSG_POP_TO_ROOT_AND_LOAD_VIDEO_URL == messageType) {
            String videoUrl = (String) msg.obj;
            // A null or empty URL is ignored, so nothing is popped or loaded.
            if (!StringUtils2.isEmpty(videoUrl)) {
                popToRootAndLoadVideoUrl(videoUrl);
            }
        } else if (MessageIds.MSG_UPDATE_HISTORY_VIEW == messageType) {
            updateHistoryView();
        } else if (MessageIds.MSG_RELOAD_HISTORY_DATA == messageType
                || MessageIds.MSG_RELOAD_VIDEO_HISTORY == messageType) {
            // Asks for the current window through the dispatcher. Model data and video history are
            // reloaded only while the bookmark/history tab view is the front window.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) absWindow -> {
                if (absWindow instanceof BookmarkHistoryTabView) {
                    // the loaded data is not used here
                    mHistoryModelManager.loadHistoryDataAsync(data -> { });
                    // Video items are cleared before the grouped reload, so the list callback
                    // receives a fresh set. That callback reads mHistoryWindow at the moment it
                    // runs.
                    VideoHistoryManager.getInstance().clearItems();
                    VideoHistoryManager.getInstance()
                            .loadGroupedHistory(grouped -> HistoryWindow.showVideoHistoryList(mHistoryWindow, grouped));
                }
            });
        } else if (MessageIds.MSG_UPDATE_HISTORY_TOOLBAR == messageType) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) absWindow -> {
                // As with the reload above, the toolbar is refreshed only while the tab view is
                // the current window.
                if (absWindow instanceof BookmarkHistoryTabView) {
                    if(mHistoryWindow != null) {
                        mHistoryWindow.updateToolBarState(true);
                    }
                }
            });
        } else if (MessageIds.MSG_REFRESH_HISTORY_WINDOW == messageType) {
            // nothing to do
        } else if (MessageIds.MSG_NOTIFY_HISTORY_SEARCH_DATA_CHANGED == messageType) {
            if (mHistoryWindow != null) {
                mHistoryWindow.notifySearchDataChanged();
            }
        }
    }

    @Override
    @DebugLog
    public void onNotification(int type, Message msg) {
        if (NotificationIds.NOTIFY_THEME_CHANGED == type) {
            onThemeChanged();
        } else if (NotificationIds.NOTIFY_ACCOUNT_LOGOUT == type) {
            // On logout, video history sync is restarted and the window's AI tool is marked as
            // logged out.
            VideoHistoryManager.getInstance().startSync();
            if (mHistoryWindow != null) {
                mHistoryWindow.setAiToolLoginStatus(false);
            }
        } else if (NotificationIds.NOTIFY_ACCOUNT_LOGIN == type) {
            if (mHistoryWindow != null) {
                // On login, the login banner is hidden and the AI tool is marked as logged in.
                // Each step checks the window separately.
                mHistoryWindow.hideLoginBanner();
            }
            if (mHistoryWindow != null) {
                mHistoryWindow.setAiToolLoginStatus(true);
            }
        } else if (NotificationIds.NOTIFY_INCOGNITO_MODE_CHANGED == type) {
            if (mHistoryWindow != null) {
                mHistoryWindow.refreshIncognitoBanner();
            }
        }
    }

    private void showHistoryTab(JSONObject data) {
        // A missing key defaults to an empty string, which is passed on to selectTab.
        String select = data.optString("tab", "");
        String aiTool = data.optString("ai_tool", "");
        if (mHistoryWindow != null) {
            mHistoryWindow.selectTab(select, aiTool);
        }
    }

    private void showDeleteDialog() {
        mDeleteAllDone = false;
        // The count is taken before any deletion, so the dismiss stat reports how many entries
        // existed when the dialog opened.
        final int savedCount = getHistoryDataList() == null ? 0 : getHistoryDataList().size();
        ProDialog3 historyDeleteAllAfirmDialog =
                new ProDialog3(getContext(), false, false);
        historyDeleteAllAfirmDialog.setTitleText(
                ResourceUtil.getString(R.string.delete_history_dialog_title));
        historyDeleteAllAfirmDialog.setDialogType(1);
        historyDeleteAllAfirmDialog.showTips(
                ResourceUtil.getString(R.string.delete_history_dialog_tip));
        historyDeleteAllAfirmDialog.setOnClickListener(
                new DialogClickListener() {
                    @Override
                    public boolean onDialogClick(ProDialog4 dialog, int which, Object ext) {
                        // Only the second button clears history and switches the window to its
                        // empty view. Any other button leaves mDeleteAllDone false.
                        if (which == ProDialog4.secondSlotId) {
                            clearHistoryData();
                            if (mHistoryWindow != null) {
                                mHistoryWindow.showHistoryEmptyView();
                            }
                            mDeleteAllDone = true;
                        }
                        return false;
                    }
                });
        historyDeleteAllAfirmDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whether or not the user confirmed. For example,
                        // with 12 entries and a cancel, the report is count 12 and done false.
                        HistoryStats.getInstance().reportDeleteAll(savedCount, mDeleteAllDone);
                    }
                });
        historyDeleteAllAfirmDialog.show();
    }

    @Override
    public void updateHistoryView() {
        if (!HistoryModelManager.getInstance().isHistoryEmpty()) {
            if (mHistoryWindow != null) {
                mHistoryWindow.showLinkHistoryFilter(
                        HistoryModelManager.getInstance().getHistoryGroups(), null);
            }
        } else {
            showEmpty();
        }
    }

    @Override
    public void loadHistoryDataFinished(HistoryData data) {
        // The refresh is posted through ThreadManager with id 2, not run on the thread that
        // reported the finished load.
        ThreadManager.post(2, new ThreadManager.RunnableEx() {
            @Override
            public void run() {
                updateHistoryView();
            }
        });
    }

    public void showEmpty() {
        if (mHistoryWindow != null) {
            mHistoryWindow.showHistoryEmptyView();
        }
    }

    public void createHistoryWindow(boolean showTitleBar) {
        // The existing window is reused only when both the stored and the requested mode have a
        // title bar. Example: a stored title-bar window plus a request for true is reused, while a
        // request for false builds a new embedded window in its place.
        if (mHistoryWindow != null && showTitleBar && mHistoryWindowShowTitleBar) {
            return;
        }
        mHistoryWindow = new HistoryWindow(getContext(), getWindowManager());
        mHistoryWindowShowTitleBar = showTitleBar;
        mHistoryWindow.isShowTitleBar(showTitleBar);
        // The title-bar flag also turns on swipe gestures, and an embedded window hides its status
        // bar.
        mHistoryWindow.setEnableSwipeGesture(showTitleBar);
        if (!showTitleBar) {
            mHistoryWindow.setStatusBarShow(false);
        }
        // Each new window gets its own presenter, bound to that window's search bar, with this
        // controller as the listener for text, cancel and edit-text events.
        SearchBarPresenterImpl searchBarPresenter = new SearchBarPresenterImpl(mHistoryWindow.getSearchBar());
        searchBarPresenter.setListener(this);
    }

    public HistoryWindow showHistoryWindow(boolean showHistory, String channel) {
        // Creates a window when none exists, whenever an embedded window (showHistory false) is
        // requested, or when the stored window is an embedded one.
        if (mHistoryWindow == null || !showHistory || !mHistoryWindowShowTitleBar) {
            createHistoryWindow(showHistory);
        }

        // frompage stays -1 unless the current window is a WebWindow, where it is 0 on the home
        // page and 1 otherwise. From a FlutterAppWindow, an empty channel becomes "user_center".
        int frompage = -1;
        if (getWindowManager().getCurrentWindow() instanceof WebWindow) {
            frompage = ((WebWindow) getWindowManager().getCurrentWindow()).isInHomePage() ? 0 : 1;
        } else if (getWindowManager().getCurrentWindow() instanceof FlutterAppWindow) {
            if (StringUtils2.isEmpty(channel)) {
                channel = "user_center";
            }
        }
        if (mHistoryWindow != null) {
            mHistoryWindow.setSearchViewEntry(channel);
            mHistoryWindow.refreshAiToolAndSearch();
        }

        int count = getHistoryDataList() == null ? 0 : getHistoryDataList().size();
        String.valueOf(frompage);
        String.valueOf(count);
        HashMap<String, String> argsMap = new HashMap<>();
        argsMap.put("from", String.valueOf(frompage));
        argsMap.put("count", String.valueOf(count));
        // The show stat sends the computed from value and the current entry count, with zero when
        // the list is null.
        StatAgent.sendImportantStat("histroy", "history_show", argsMap);

        if (showHistory) {
            ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(mHistoryWindow, true);
        }
        // mHistoryWindow is non-null here, because the creation step above runs whenever it was
        // null.
        mHistoryWindow.updateIncognitoBanner(true);
        return mHistoryWindow;
    }

    public void showByKeyword(String keyword) {
        if (mHistoryWindow != null) {
            // Link results come synchronously from the model search, while video results arrive
            // later through a callback.
            mHistoryWindow.showLinkHistoryFilter(mHistoryModelManager.search(keyword), keyword);
            // Copies the field into a local, so a late video result updates the window the search
            // was made on even if mHistoryWindow has since been replaced.
            final HistoryWindow historyWindow = mHistoryWindow;
            VideoHistoryManager.getInstance().searchHistory(keyword,
                    groupedResult -> HistoryWindow.showVideoHistorySearchResult(historyWindow, keyword, groupedResult));
            mHistoryWindow.setSearchText(keyword);
            mHistoryWindow.filterAiTool(keyword);
        }
    }

    public void showOrderByDate() {
        if (mHistoryWindow != null) {
            // Restores the unfiltered date groups and grouped video history, then clears the
            // search input and the AI tool filter.
            mHistoryWindow.showLinkHistoryFilter(mHistoryModelManager.getHistoryGroups(), null);
            VideoHistoryManager.getInstance()
                    .loadGroupedHistory(grouped -> HistoryWindow.showVideoHistoryList(mHistoryWindow, grouped));
            mHistoryWindow.clearSearchInput();
            mHistoryWindow.resetAiToolFilter();
        }
    }

    @Override
    public void onTextChanged(CharSequence keyword) {
        // A null or empty keyword falls back to the date-ordered view. A non-empty one runs the
        // search and sends a stat with the keyword as content.
        if (!TextUtils.isEmpty(keyword)) {
            showByKeyword(keyword.toString());
            StatAgent.sendImportantStatPairs(
                    "histroy",
                    "id_history_search",
                    "content",
                    keyword.toString());
        } else {
            showOrderByDate();
        }
        // Uses mHistoryWindow without a null check. This relies on callbacks coming from a
        // presenter that was built together with a window.
        mHistoryWindow.unSelectAllItems();
    }

    @Override
    public void onClickCancle() {
        StatAgent.trackEvent(HistoryStatDefs.searchSignOff);
    }

    @Override
    public void onClickEdittext() {
        StatAgent.trackEvent(HistoryStatDefs.searchStart);
    }
}
