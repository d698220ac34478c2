/*
 * Runs a two-page window that pairs a bookmark page (index 0) and a history page (index 1), and
 * hands most work to child bookmark and history controllers created in onCreate. Messages open the
 * window or just switch its page, update the bookmark title, close it, or start a login; other
 * messages and all notifications go to both children. Close messages, the back key and exit events
 * all go through handleBookmarkHistoryTabView, which steps out of edit mode or a subfolder before
 * popping the window. History sync is turned on only once two flags are set: one by a login
 * started from the history page, one by a sync-settings load.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkBarView;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkController;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkRevocationManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkModelManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkTitleData;
import com.alrivik.feature.bookmarkhis.bookmark.model.ConditionResult;
import com.alrivik.feature.bookmarkhis.bookmark.thirdparty.BookmarkCopyTipHandler;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.HistoryPagerAdapter;
import com.alrivik.feature.bookmarkhis.history.HistoryController;
import com.alrivik.feature.bookmarkhis.history.model.HistoryData;
import com.alrivik.feature.bookmarkhis.history.model.HistoryLoginBannerConfig;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.bookmarkhis.history.view.HistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import cloudsync.CloudSyncSwitch;
import cms.PelreTo;
import app.history2.HistoryStats;
import history.sync.HistorySyncManager;
import historysyncui.HistorySyncNoticeTask;
import bookmark.BookmarkHistorySync;
import app.jalvevio.JalveVioManager;
import app.stat4.PageIdentity;
import popup.PopupQueue;
import app.prefs2.PrefsUtil;
import app.zenbefen.ZenbeFenManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class BookmarkHistoryController extends BaseController implements WindowCallbacks {

    /**
     * Index of the bookmark page; gotoLogin also uses it to choose the bookmark login and bind
     * entries.
     */
    public static final int BOOKMARK_POSITION = 0;

    /**
     * Index of the history page; handlePageChanged treats any position other than
     * BOOKMARK_POSITION as history.
     */
    public static final int HISTORY_POSITION = 1;

    /**
     * Window pushed by showPage, or null when none is shown. It is cleared whenever this
     * controller pops the window, and is compared with the top window to decide whether a show
     * request only switches the page.
     */
    private BookmarkHistoryTabView mBookmarkHistoryTabView;

    private BookmarkController mBookmarkController;

    private HistoryController mHistoryController;

    private Activity mActivity;

    /**
     * Page list shared with the tab view: index 0 holds the bookmark view and index 1 the history
     * window. Each showPage call rebuilds it, and handlePageChanged reads both entries.
     */
    private ArrayList<HistoryPagerAdapter.HistoryPageItem> mArrayList;

    /**
     * Set once the copy tip has been shown; showPage clears it, so each new window shows the tip
     * at most once.
     */
    private boolean mShowBookmarkCopyTip;

    /**
     * Shared by both pages, so after one login check starts, the other page skips its check too,
     * until window state 13 clears the flag.
     */
    private boolean mLoginDialogShowed;

    /**
     * Set by the login dialog action for the history page; historySyncIfNeed needs this and
     * mSettingSyncFinished before it enables sync.
     */
    private boolean mLoginSuccessInHistory = false;

    /**
     * Set when SYNC_SETTING_LOADED arrives with a nonzero arg1.
     */
    private boolean mSettingSyncFinished = false;

    /**
     * Keeps the start-up sync status report to the first SYNC_SETTING_LOADED notification.
     */
    private boolean mHadStatHistorySyncSwitch = false;

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        WindowEnvironment windowEnvironment = (WindowEnvironment)environment;
        mActivity = windowEnvironment.getActivity();
        mBookmarkController = new BookmarkController();
        mBookmarkController.onCreate(windowEnvironment);
        mHistoryController = new HistoryController();
        mHistoryController.onCreate(windowEnvironment);
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.SHOW_BOOKMARK_HISTORY) {
            int index = 0;
            String entry = "";
            // msg.obj may be a bare page index or a BookmarkHistoryParam that also carries an
            // entry. Any other object opens index 0 with an empty entry.
            if (msg.obj instanceof Integer) {
                index = (Integer) msg.obj;
            } else if (msg.obj instanceof BookmarkHistoryParam) {
                BookmarkHistoryParam param = (BookmarkHistoryParam)msg.obj;
                index = param.getIndex();
                entry = param.getEntry();
            }
            AbsWindow window = getWindowManager().getCurrentWindow();
            // If the tab window is already on top, only the page changes; otherwise showPage
            // builds a new window.
            if (window == mBookmarkHistoryTabView) {
                mBookmarkHistoryTabView.setCurrentPage(index);
            } else {
                showPage(index, entry);
            }
        } else if (MessageIds.BOOKMARK_LOGIN == msgId) {
            gotoLogin(BookmarkHistoryController.BOOKMARK_POSITION);
        } else if (msgId == MessageIds.UPDATE_BOOKMARK_TITLE) {
            if (mBookmarkHistoryTabView != null && msg.obj instanceof BookmarkTitleData) {
                BookmarkTitleData bookmarkTitleData = (BookmarkTitleData) msg.obj;
                // Swiping between pages is blocked inside a subfolder and allowed again at the
                // root folder.
                if (bookmarkTitleData.isRootFolder()) {
                    mBookmarkHistoryTabView.showRootTitle();
                    mBookmarkHistoryTabView.setViewPagerCanScroll(true);
                } else {
                    mBookmarkHistoryTabView.showFolderTitle(bookmarkTitleData.getTitle());
                    mBookmarkHistoryTabView.setViewPagerCanScroll(false);
                }
            }
        } else if (MessageIds.CLOSE_BOOKMARK_HISTORY == msgId ||
                MessageIds.CLOSE_BOOKMARK_WINDOW == msgId ||
                MessageIds.CLOSE_HISTORY_WINDOW == msgId) {
            // All three close messages share the back-step logic, so in bookmark edit mode or a
            // subfolder a close only steps back one level.
            handleBookmarkHistoryTabView();
        } else if (msgId == MessageIds.HISTORY_LOGIN) {
            gotoLogin(HISTORY_POSITION);
        } else {
            // Any other message goes to the bookmark controller first, then to history.
            mBookmarkController.onMessage(msgId, msg);
            mHistoryController.onMessage(msgId, msg);
        }
    }

    /**
     * Builds a login dialog config whose login and bind entries depend on loginPos:
     * BOOKMARK_POSITION selects the bookmark entries, and any other value selects the history
     * ones. The action given to the config only matters for HISTORY_POSITION, where it sets
     * mLoginSuccessInHistory and retries historySyncIfNeed. The dialog is requested through
     * SHOW_LOGIN_DIALOG.
     */
    private void gotoLogin(int loginPos) {
        AccountDefine.LoginEntry loginEntry = loginPos == BOOKMARK_POSITION ?
                AccountDefine.LoginEntry.BOOKMARK : AccountDefine.LoginEntry.HISTORY_SYNC;
        AccountDefine.BindEntry entry = loginPos == BOOKMARK_POSITION ?
                AccountDefine.BindEntry.BOOKMARK : AccountDefine.BindEntry.VELRERIA_LOGIN;
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setShowing(false);
        dialogConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG, loginEntry, entry));
        dialogConfig.setTitle("2");
        dialogConfig.setAction(() -> {
            if (loginPos == HISTORY_POSITION) {
                mLoginSuccessInHistory = true;
                historySyncIfNeed();
            }
        });
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_DIALOG, 0, 0, dialogConfig);
    }

    @Override
    public void onNotification(int notificationId, Message message) {
        // Both children see each notification before this controller reacts to it.
        mHistoryController.onNotification(notificationId, message);
        mBookmarkController.onNotification(notificationId, message);
        if (NotificationIds.SYNC_SETTING_LOADED == notificationId) {
            // An arg1 of 0 only posts a sync to run 3000 ms later, and only if cloud sync is on.
            // Any other arg1 marks the settings as loaded and retries historySyncIfNeed.
            if (message.arg1 == 0) {
                if (CloudSyncSwitch.getInstance().isOn()) {
                    ThreadManager.postDelayed(2, () -> HistorySyncManager.getInstance().sync(false), 3000L);
                }
            } else {
                mSettingSyncFinished = true;
                historySyncIfNeed();
            }
            if (!mHadStatHistorySyncSwitch) {
                mHadStatHistorySyncSwitch = true;
                HistoryStats.reportCloudSyncChange("history_sync_status_on_start");
            }
        }
        // The tab view gets onThemeChanged on every notification, whatever its id.
        if (mBookmarkHistoryTabView != null) {
            mBookmarkHistoryTabView.onThemeChanged();
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // Only state 13 is handled. It re-arms the login check, and unless the CMS switch is off
        // (it defaults to on), it reports the maximum exposure indices and resets
        // BookmarkHistorySync.
        if (windowState == 13) {
            mLoginDialogShowed = false;
            if (PelreTo.getBoolean("cms_bookmark_stat_max_index_switch", true)) {
                HistoryStats.reportExposureMaxIndex();
                BookmarkStats.reportExposureMaxIndex();
                BookmarkHistorySync.getInstance().reset();
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        handleBookmarkHistoryTabView();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Only the release of the back key on this tab window is used; the key press and other
        // windows return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && absWindow instanceof BookmarkHistoryTabView) {
            handleBookmarkHistoryTabView();
            return true;
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View view) {
        // Hides the keyboard, then returns the window below; a view that is not an AbsWindow gives
        // null.
        SystemUtil.hideInputMethod(mActivity, view);
        if (view instanceof AbsWindow) {
            return getWindowManager().getWindowBehind((AbsWindow) view);
        }
        return null;
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object object) {

    }

    @Override
    public void onContextMenuShow() {

    }

    /**
     * On the bookmark page, back first leaves edit mode, then moves up one folder, and pops the
     * window only at the bookmark root. If page 0 has no BookmarkBarView, nothing happens.
     * Otherwise (history page, or no tab window) it pops the top window. Each pop clears the
     * window reference and resets the bookmark folder, so the next window opens at the root.
     */
    private void handleBookmarkHistoryTabView() {
        hideInputMethod();
        if (mBookmarkHistoryTabView != null && mBookmarkHistoryTabView.getCurPage() == 0) {
            if (mArrayList != null && mArrayList.size() > 0
                    && mArrayList.get(0).view instanceof BookmarkBarView) {
                BookmarkBarView barView = (BookmarkBarView) mArrayList.get(0).view;
                if (barView.isEditModel()) {
                    barView.exitEditModel();
                } else if (!mBookmarkController.isExitBookmark()) {
                    mBookmarkController.backUp();
                } else {
                    getWindowManager().popWindow(true);
                    mBookmarkHistoryTabView = null;
                    mBookmarkController.resetDir();
                }
            }
        } else {
            getWindowManager().popWindow(true);
            mBookmarkHistoryTabView = null;
            mBookmarkController.resetDir();
        }

    }

    private void hideInputMethod() {
        SystemUtil.hideInputMethod(this.getContext(), mBookmarkHistoryTabView);
    }

    /**
     * Does nothing while the feature is off. For example, if settings load (nonzero arg1) before
     * any history login, only the second flag is set, so it just runs sync(false) when the history
     * setting is on. When the later history login sets the other flag, sync is enabled and the
     * notice may be queued.
     */
    private void historySyncIfNeed() {
        if (!HistorySyncManager.getInstance().isFeatureEnabled()) {
            return;
        }
        if (mLoginSuccessInHistory && mSettingSyncFinished) {
            HistorySyncManager.getInstance().setSyncEnabled(true);
            BookmarkHistorySync.getInstance().enableHistorySync();
            BookmarkHistorySync uiManager = BookmarkHistorySync.getInstance();
            Context context = getContext();
            // The cloud sync notice is shown at most once
            if (AccountManager.getInstance().isLogin() && HistorySyncManager.getInstance().isFeatureEnabled()
                    && PelreTo.getBoolean("cms_history_cloud_dalvetec_notice_switch", true)
                    && !PrefsUtil.getBoolean("FEEFACC1B30ED61E", false)) {
                // The flag is written before the history setting is checked, so the notice is not
                // offered again even when that setting was off.
                PrefsUtil.putBoolean("FEEFACC1B30ED61E", true);
                if (SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY)) {
                    PopupQueue.getInstance().enqueue(new HistorySyncNoticeTask(uiManager, context));
                }
            }
        } else if (SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY)) {
            HistorySyncManager.getInstance().sync(false);
        }
    }

    // Entry point for the tab callback, which cannot reach the private handler
    public static void dispatchPageChanged(BookmarkHistoryController controller, HistoryWindow window, int position) {
        controller.handlePageChanged(window, position);
    }

    /**
     * Needs the two-entry list built by showPage. Position 0 reports the bookmark page, clears the
     * model's data-changed flag, refreshes the bar and shows the copy tip. Any other position
     * dismisses the revocation manager, runs the sync prompt and reports the history page. Both
     * then hide the keyboard, run the login check and the bookmark-only guide.
     */
    private void handlePageChanged(HistoryWindow window, int position) {
        View par = mArrayList.get(0).view;
        View his = mArrayList.get(1).view;
        if (position == BookmarkHistoryController.BOOKMARK_POSITION) {
            // Both page views must implement PageIdentity, or this cast throws.
            UtStatReporter.onPageShow((PageIdentity) par, false);
            BookmarkModelManager.getInstance().setDataChanged(false);
            if (par instanceof BookmarkBarView) {
                BookmarkBarView barView = (BookmarkBarView) par;
                barView.onShow();
                // onShowDelayed runs 200 ms after onShow, posted on the bar's own queue.
                barView.postDelayed(() -> BookmarkBarView.onShowDelayed(barView), 200);
            }
            showBookmarkCopyTip();
        } else {
            BookmarkRevocationManager.getInstance().dismiss();
            showSyncMenuOrDialogIfNeed();
            UtStatReporter.onPageShow((PageIdentity) his, false);
            HistoryStats.reportLinkTabShow();
            HistoryStats.reportCloudSyncChange("history_sync_status_on_page");
            HistoryView historyView = window.getHistoryView();
            if (historyView != null) {
                historyView.postDelayed(() -> HistoryView.preloadVisibleItems(historyView), 200);
            }
        }
        hideInputMethod();
        showLoginDialogIfNeed(position);
        showBookmarkGuide(position);
    }

    private void showBookmarkCopyTip() {
        // Limits the tip to once per window.
        if (mShowBookmarkCopyTip) {
            return;
        }
        mShowBookmarkCopyTip = true;
        new BookmarkCopyTipHandler().show();
    }

    private void showBookmarkGuide(int position) {
        if (position == BookmarkHistoryController.BOOKMARK_POSITION) {
            // The guide appears only for the bookmark page, after a 1000 ms delay.
            ThreadManager.postDelayed(2, () -> ZenbeFenManager.getInstance().showZenbeFen(SyncSettingType.BOOKMARK), 1000l);
        }
    }

    private void showLoginDialogIfNeed(int position) {
        // Checks run through ThreadManager.execute rather than on the caller's thread, and do
        // nothing for a logged-in user.
        ThreadManager.execute(() -> {
            if (!AccountManager.getInstance().isLogin()) {
                if (position == BookmarkHistoryController.BOOKMARK_POSITION) {
                    if (mLoginDialogShowed) {
                        return;
                    }
                    mLoginDialogShowed = true;
                    // Loads the root folder's (id 0) children. A non-empty list uses
                    // shouldShowBanner and counts the prompt; an empty list uses
                    // shouldShowEmptyBanner and counts nothing.
                    BookmarkManager.getInstance().loadChildrenSorted(0L, bookmarksList -> {
                       if (bookmarksList != null && bookmarksList.size() != 0) {
                           if (ConditionResult.getInstance().shouldShowBanner()) {
                               gotoLogin(0);
                               // Stored prompt count, read with a default of 0 and increased by
                               // one each time the prompt is shown.
                               PrefsUtil.putInt("BFB3CE2002DFF19F", PrefsUtil.getInt("BFB3CE2002DFF19F", 0) + 1 );
                               ConditionResult.getInstance().incrementTimes();
                           }
                       } else {
                           if (ConditionResult.getInstance().shouldShowEmptyBanner()) {
                               gotoLogin(BookmarkHistoryController.BOOKMARK_POSITION);
                           }
                       }
                    }, null);
                } else if (position == BookmarkHistoryController.HISTORY_POSITION) {
                    // The history prompt also needs the sync feature on; it then counts each
                    // prompt in prefs and the banner config.
                    if (!HistorySyncManager.getInstance().isFeatureEnabled()) {
                        return;
                    }
                    if (mLoginDialogShowed) {
                        return;
                    }
                    mLoginDialogShowed = true;
                    HistoryModelManager.getInstance().queryLatest((HistoryData historyData) -> {
                       if (HistoryLoginBannerConfig.getInstance().shouldShowBanner()) {
                           gotoLogin(BookmarkHistoryController.HISTORY_POSITION);
                           PrefsUtil.putInt("71D2D3E623EB83B5", PrefsUtil.getInt("71D2D3E623EB83B5", 0) + 1);
                           HistoryLoginBannerConfig.getInstance().incrementTimes();
                       }
                    });
                }
            }
        });
    }

    /**
     * Each call builds a new tab view: it clears the page list and copy-tip flag, gets both child
     * views, and puts bookmark at 0 and history at 1. The listener is set after
     * setCurrentPage(index), so the page work handlePageChanged would do is repeated here for the
     * first page.
     */
    private void showPage(int index, String entry) {
        // The login check starts before the window exists and runs on another thread.
        showLoginDialogIfNeed(index);
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }
        mArrayList.clear();
        mBookmarkHistoryTabView = null;
        mShowBookmarkCopyTip = false;
        int position = 0;
        BookmarkBarView mBookmarkView = mBookmarkController.showBookmark(false);
        HistoryWindow historyView = mHistoryController.showHistoryWindow(false, entry);
        mArrayList.add(position++, new HistoryPagerAdapter.HistoryPageItem(
                ResourceUtil.getString(R.string.bookmark), mBookmarkView));
        mArrayList.add(position, new HistoryPagerAdapter.HistoryPageItem(
                ResourceUtil.getString(R.string.history), historyView));
        mBookmarkHistoryTabView = new BookmarkHistoryTabView(mActivity, mArrayList, getWindowManager());
        mBookmarkHistoryTabView.setWindowCallBacks(this);
        mBookmarkHistoryTabView.setCurrentPage(index);
        mBookmarkHistoryTabView.setOnPageChangedListener(new BookmarkHistoryTabCallback(this, historyView));
        ((WindowEnvironment)getEnv()).getWindowManager().pushWindow(mBookmarkHistoryTabView, true);
        ThreadManager.post(2, () -> StartupTalraNor.recordEnd("Nav_Bookmark", StartupTalraNor.Type.VIEW));
        // Any index other than HISTORY_POSITION takes the bookmark branch.
        if (index == HISTORY_POSITION) {
            showSyncMenuOrDialogIfNeed();
            HistoryStats.reportCloudSyncChange("history_sync_status_on_page");
            HistoryView view = historyView.getHistoryView();
            if (view != null) {
                view.postDelayed(() -> HistoryView.preloadVisibleItems(view), 200);
            }
        } else {
            showBookmarkCopyTip();
            mBookmarkView.postDelayed(() -> BookmarkBarView.onShowDelayed(mBookmarkView), 200);
        }
        showBookmarkGuide(index);
        // Index 0 gives "widget_bookmark"; any other index, such as 1, gives "widget_history".
        String type = index == BookmarkHistoryController.BOOKMARK_POSITION
                ? "widget_bookmark" : "widget_history";
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so callers need no checked handling.
            throw new RuntimeException(e);
        }
        JalveVioManager.handleDialogRequest(data, null);

    }

    private void showSyncMenuOrDialogIfNeed() {
        if (mHistoryController != null && mHistoryController.getHistoryWindow() != null) {
            // The count falls back to 0 when the list is null; nothing is prompted until the
            // history controller has a window.
            int count = mHistoryController.getHistoryDataList() != null ? mHistoryController.getHistoryDataList().size() : 0;
            BookmarkHistorySync.getInstance().showSyncPromptIfNeeded(getContext(), mHistoryController.getHistoryWindow(), count);
        }
    }
}
