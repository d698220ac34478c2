/*
 * Controls camera session recovery from the home page and records, across launches, which window
 * the app was last on and how many documents it held. When the home page reports ready or the user
 * returns to its first page, checkAndShowBanner queries the last camera session. If that session
 * was not shown before, it posts a recovery banner whose confirm action opens the edit window for
 * it. Window switches and home-ready messages write the current window's canonical name to
 * preferences, and updateLastDocCount writes the document count. Each stored value is read once
 * per process and reset on that read, so the getters return the previous run's values while
 * preferences collect the current run's.
 */
package com.alrivik.feature.study.main.recover;

import android.os.Message;
import android.text.TextUtils;

import app.scan.ScanDataList;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.context2.AppContextHolder;
import solronor.RecoverDataHolder;
import app.scan.vmodel.PaperScanVModel;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import app.util5.StringUtils2;
import app.popup3.DialogHolder;
import app.popup3.PopupListener;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.cmbubble.BubbleChangeManager;
import com.alrivik.feature.homepage.cmbubble.HomeEvenChangeManager;
import com.alrivik.feature.study.edit.AsyncCyleRioAction;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.RecoveryManager;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.main.testpaperscan.TestPaperScanTabManager;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

/**
 * 拍摄恢复模块入口控制逻辑
 */
public class CameraRecoverController extends BaseController implements WindowSwitchListener, UTPageChangeManager.PageChangeListener {

    /**
     * Preferences space shared by both keys below.
     */
    private static final String RECOVERY_SPACE = "BB9F59B299184BB2";
    /**
     * 编辑页中文档数
     */
    private static final String KEY_LAST_DOC_COUNT = "last_exist_doc_count";
    /**
     * 上一次退出时候在哪个页面
     */
    private static final String KEY_LAST_PAGE_NAME = "last_exist_page";

    /**
     * 是否已读取上次退出时的文档数
     */
    private static boolean sHasInitLastDocCount = false;
    /**
     * -1 means not read yet or nothing stored, since it is also the default and the reset value.
     */
    private static int sLastDocCount = -1;

    private static boolean sHasInitLastPageName = false;
    /**
     * Null until read, and also null when no page was stored.
     */
    private static String sLastPageName = null;

    /**
     * Created in init; used to read the home page index and to receive page changes.
     */
    private BubbleChangeManager mHomeChangeManager;

    /**
     * 主页恢复弹框是否已出现
     */
    private boolean mHasHomePageShow = false;
    /**
     * Gates checkAndShowBanner: cleared when a query starts and set again only when the queried
     * session is not yet marked shown, so a missing or already-shown session stops further checks.
     */
    private boolean mNeedHomePageCheck = true;
    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        // init must come first because it creates mHomeChangeManager, which the next line uses.
        init();
        mHomeChangeManager.setPageChangeListener(this);
        getWindowManager().addWindowSwitchListener(this);
    }

    @Override
    public void onDestroy() {
        // Removes the switch listener added in onCreate; the page change listener is left in
        // place.
        getWindowManager().removeWindowSwitchListener(this);
        super.onDestroy();
    }

    private void init() {
        if (mHomeChangeManager == null) {
            mHomeChangeManager = new HomeEvenChangeManager(getWindowManager(), getWindowStackManager());
        }
    }

    @Override
    public void onMessage(int id, Message msg) {
        // On home-ready, the current window is recorded first; the banner check then runs on
        // thread 2 after 500 ms.
        if (id == MessageIds.MSG_HOME_PAGE_READY) {
            updateLastExitPage(getWindowManager().getCurrentWindow());
            ThreadManager.postDelayed(2, () -> {
                checkAndShowBanner();
            }, 500L);
        }
    }

    @Override
    public void onNotification(int i, Message message) {
    }

    private void checkAndShowBanner() {
        // Does nothing while a check is pending or after the banner has been shown.
        if (mNeedHomePageCheck && !mHasHomePageShow) {
            mNeedHomePageCheck = false;
            CameraRecoverStat.reportQuery("home_page");
            RecoveryManager.getInstance("camera").queryLastSession(sessionData -> {
                // A missing session or session record ends the check and leaves mNeedHomePageCheck
                // false.
                if (sessionData == null || sessionData.getSession() == null) {
                    return;
                }
                ThreadManager.post(2, () -> {
                    // Bit 0 of updateTime set means the session was already marked, and the check
                    // ends without re-enabling later checks. Example: updateTime 5 has bit 0 set
                    // and stops here, while 4 continues.
                    if ((sessionData.getSession().updateTime & 1L) != 0L) {
                        CameraRecoverStat.reportCheckShow(false, "has_show", "" + sessionData.getSession().updateTime);
                        return;
                    }
                    // 允许下次再检查
                    mNeedHomePageCheck = true;
                    // Any home page other than index 0 skips the banner, but since the flag is
                    // already reset, a return to index 0 through onPageChange checks again.
                    if (mHomeChangeManager.getCurrentPageIndex() != 0) {
                        CameraRecoverStat.reportCheckShow(false, "left_main", null);
                        return;
                    }
                    CameraRecoverStat.reportCheckShow(true, "show", null);
                    showRecoveryWindow(sessionData);
                    // 更新 flag
                    SessionItem.SessionFilter sessionFilter = new SessionItem.SessionFilter();
                    // The flag value 1L matches the bit tested on updateTime above.
                    sessionFilter.addRecoveryFlag(1L);
                    RecoveryManager.getInstance("camera").updateSessionFlags(sessionData.getSession().title, sessionData.getSession().sessionId, sessionFilter, false);
                });
            });
        }
    }

    private void showRecoveryWindow(RecoverDataHolder.RecoverSessionData sessionData) {
        // onClose, onConfirm and onShow each send one statistics event through
        // ThreadManager.execute; onAction and onCancel do nothing.
        PopupListener mBannerListener = new PopupListener() {
            @Override
            public void onAction() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {
                // 埋点 关闭弹框
                HashMap<String, String> kvArgs2 = new HashMap<>();
                kvArgs2.put("ev_ct", "visual");
                kvArgs2.put("tab_type", "scan_document");
                kvArgs2.put("sub_tab", "scan_document");
                StatEvent event2 = StatEvent.create("Page_home_default", "camera_collapse_tips_close", SpmUtils.joinWithDots("a2s0k", "8937521", "collapse_tips", "close"));
                ThreadManager.execute(() -> StatAgent.clickEvent(event2, kvArgs2));
            }

            @Override
            public void onConfirm() {
                // 埋点 点击
                HashMap<String, String> kvArgs = new HashMap<>();
                kvArgs.put("ev_ct", "visual");
                kvArgs.put("tab_type", "scan_document");
                kvArgs.put("sub_tab", "scan_document");
                StatEvent event = StatEvent.create("Page_home_default", "camera_collapse_tips_click", SpmUtils.joinWithDots("a2s0k", "8937521", "collapse_tips", "click"));
                ThreadManager.execute(() -> StatAgent.clickEvent(event, kvArgs));
                openEditWindow(sessionData);
            }

            @Override
            public void onShow() {
                // Marks the banner as shown, which blocks every later checkAndShowBanner call in
                // this controller.
                mHasHomePageShow = true;
                // 埋点 曝光
                HashMap<String, String> kvArgs1 = new HashMap<>();
                kvArgs1.put("ev_ct", "visual");
                kvArgs1.put("tab_type", "scan_document");
                kvArgs1.put("sub_tab", "scan_document");
                StatEvent event1 = StatEvent.create("Page_home_default", "camera_collapse_tips_show", SpmUtils.joinWithDots("a2s0k", "8937521", "collapse_tips", "show"));
                ThreadManager.execute(() -> StatAgent.exposureEvent(event1, kvArgs1));
            }
        };
        // The message carries the session wrapped in a DialogHolder and then the listener, in that
        // order.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_RECOVERY_BANNER, 0, 0, new Object[]{new DialogHolder(sessionData), mBannerListener});
    }

    /**
     * Builds an edit context for the session's tab and sends it to open the paper edit window. A
     * null session record or an empty pageUrl falls back to "scan_document".
     */
    public static void openEditWindow(RecoverDataHolder.RecoverSessionData sessionData) {
        // 直接打开编辑页
        String tabKey;
        if (sessionData.getSession() == null || TextUtils.isEmpty(sessionData.getSession().pageUrl)) {
            tabKey = "scan_document";
        } else {
            tabKey = sessionData.getSession().pageUrl;
        }

        CyleRioContext editContext;
        // Test paper tabs take their whole context from TestPaperScanTabManager and get only an
        // empty ScanDataList here.
        if (TestPaperScanTabManager.isTestPaperTab(tabKey)) {
            editContext = TestPaperScanTabManager.createEditContextForTab(tabKey);
            editContext.setScanDataList(new ScanDataList());
        } else {
            CyleRioFilterManager filterManager = new CyleRioFilterManager(tabKey, -1);
            editContext = new CyleRioContext(new EditSessionConfig(tabKey, filterManager));
            // The session counts as imported only when sourcePath equals "1".
            editContext.setImported("1".equals(sessionData.getSession().sourcePath));
            editContext.putExtra(RenneToKeys.SOURCE, "recovery");

            editContext.setMaxImageCount(PaperScanVModel.loadMaxImageCount());
            // Book mode is used only for "scan_book"; format types 1, 2 and 3 are set for
            // pictureword, table and pdf.
            editContext.setMode(TextUtils.equals(tabKey, "scan_book")  ? CyleRioContext.Mode.BOOK :  CyleRioContext.Mode.NORMAL);
            if (StringUtils2.equalsIgnoreCaseLength(tabKey, "pictureword")) {
                editContext.setFormatType(1);
            } else if (StringUtils2.equalsIgnoreCaseLength(tabKey, "table")) {
                editContext.setFormatType(2);
            } else if (StringUtils2.equalsIgnoreCaseLength(tabKey, "pdf")) {
                editContext.setFormatType(3);
            } else if (StringUtils2.equalsIgnoreCaseLength(tabKey, "ocrtranslate")) {
                editContext.setTranslateMode(true);
                editContext.setShowFilterBar(false);
                editContext.setTranslateArgs(new TranslateArgs("auto", "zh", false));

                editContext.setEnableCrop(false);
                editContext.setEnableRotate(false);
                editContext.setEnableErase(false);
                editContext.setEnableWatermark(false);
            }
            editContext.setScanDataList(new ScanDataList());
            editContext.setForceLoadImages(true); // 恢复流程
        }

        AsyncCyleRioAction openEditAction = new AsyncCyleRioAction(editContext);
        // The session is attached to the action as its pending callback, and the message carries
        // the action's context.
        openEditAction.setPendingCallback(sessionData);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0, openEditAction.getContext());
    }

    /**
     * Returns the count stored by the previous run, or -1 when none was stored.
     */
    public static int getLastExitDocCount() {
        initLastExitDocCount();
        return sLastDocCount;
    }

    public static String getLastExitPage() {
        initLastExitPageName();
        return sLastPageName;
    }

    /**
     * Reads once per process under the class lock. Example: the previous run stored 3, so the
     * first call keeps 3 in sLastDocCount and writes -1; a later updateLastDocCount(2) writes 2
     * for the next launch while getLastExitDocCount still returns 3.
     */
    private static synchronized void initLastExitDocCount() {
        if (sHasInitLastDocCount) return;
        sHasInitLastDocCount = true;
        sLastDocCount = PrefsUtil.getIntIn(AppContextHolder.getContext(), RECOVERY_SPACE, KEY_LAST_DOC_COUNT, -1);
        // 读取之后直接重置
        PrefsUtil.putIntIn(AppContextHolder.getContext(), RECOVERY_SPACE, KEY_LAST_DOC_COUNT, -1);
    }

    /**
     * Same read-once-then-reset rule as the count, with null as both default and reset value.
     */
    private static synchronized void initLastExitPageName() {
        if (sHasInitLastPageName) return;
        sHasInitLastPageName = true;
        sLastPageName = PrefsUtil.getStringIn(AppContextHolder.getContext(), RECOVERY_SPACE, KEY_LAST_PAGE_NAME, null);
        PrefsUtil.putStringIn(AppContextHolder.getContext(), RECOVERY_SPACE, KEY_LAST_PAGE_NAME, null);
    }

    /**
     * The init call comes first so the previous run's value is captured before it is overwritten;
     * any exception is swallowed and the new count is then not stored.
     */
    public static synchronized void updateLastDocCount(int docCount) {
        try {
            initLastExitDocCount();
            PrefsUtil.putIntIn(AppContextHolder.getContext(), RECOVERY_SPACE, KEY_LAST_DOC_COUNT, docCount);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the window's canonical class name, or null for a null window, after capturing the
     * previous run's value; exceptions are swallowed.
     */
    public static synchronized void updateLastExitPage(AbsWindow window) {
        try {
            initLastExitPageName();
            String windowId = getWindowId(window != null ? window.getClass() : null);
            PrefsUtil.putStringIn(AppContextHolder.getContext(), RECOVERY_SPACE, KEY_LAST_PAGE_NAME, windowId);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a null class and also for classes with no canonical name, such as anonymous
     * ones.
     */
    public static String getWindowId(Class<? extends AbsWindow> aim) {
        return aim != null ? aim.getCanonicalName() : null;
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow from, AbsWindow to, boolean willFinish) {
        // The window being entered is recorded as the last page.
        updateLastExitPage(to);
    }

    @Override
    public void onPageChange(int from, int to) {
        // Only a move onto index 0 from another index triggers a check, posted to the main thread.
        if (from != 0 && to == 0) {
            ThreadManager.postToMain(() -> {
                checkAndShowBanner();
            });
        }
    }
}
