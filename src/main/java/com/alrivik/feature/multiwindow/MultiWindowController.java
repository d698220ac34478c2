/*
 * Runs the multi-window (tab switcher) page: messages open it, create or remove window stacks,
 * exit it by back or by a card click, and answer whether it is showing. createMultiWindowPage
 * builds the page, a wheel presenter for each mode tab, a toolbar presenter and an animation card
 * presenter, and feeds the wheels models filled from the stack manager's window ids. Every exit
 * starts an animation whose onShow callback detaches and destroys the page, while prepareToExit
 * removes stacks at once and switches to the target stack. The mDuringAnim flag blocks new
 * requests and page touches while an animation runs. As a stack listener, the class also loads a
 * recovered URL the first time its window is switched to.
 */
package com.alrivik.feature.multiwindow;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.feature.crashrecovery.RecoveryData;
import com.alrivik.feature.multiwindow.animcard.MultiWindowAnimCardPresenter;
import com.alrivik.feature.multiwindow.animcard.MultiWindowAnimCardPresenterImpl;
import com.alrivik.feature.multiwindow.toolbar.ToolbarPresenter;
import com.alrivik.feature.multiwindow.toolbar.ToolbarPresenterImpl;
import com.alrivik.feature.multiwindow.wheel.WheelViewPresenter;
import com.alrivik.feature.multiwindow.wheel.WheelViewPresenterImpl;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.webicon.WebIconFetcher;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.StatusBarFactory;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.util4.ObserverCallback;
import app.util4.ObserverRegistry;
import fps.FpsReporter;
import guide.GuideManager;
import incognito.IncognitoHelper;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationCenter;
import event.NotificationIds;
import app.zalbetro.SecureModeChecker;
import settings.SettingsManager;
import statusbar.StatusBarController;
import app.util5.StringUtils2;
import app.stat4.PageTrackerHost;
import app.stat4.SpmUtils;
import app.webicon.WebIconManager;
import window.stack.WindowStackApi;
import window.stack.WindowStackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 窗口管理核心控制器
 *
 */
public class MultiWindowController extends BaseController implements WindowStackApi.WindowStackListener {

    /**
     * Registered with ObserverRegistry in openMultiWindow and removed in exitMultiWindowPageInner;
     * each open creates a new instance, so removal only drops the one stored last.
     */
    private FoldStateChangeCallback mFoldStateChangeCallback;

    /**
     * Non-null from createMultiWindowPage until destroyMultiWindowPage; most handlers check it for
     * null because messages can arrive while no page exists.
     */
    private MultiWindowPage mMultiWindowPage = null;

    /**
     * Wheel for the common tab (page index 0); getCurrentWheelViewPresenter returns it when that
     * tab is visible.
     */
    private WheelViewPresenter mWheelViewPresenter = null;
    private ToolbarPresenter mToolbarPresenter = null;
    private MultiWindowAnimCardPresenter mAnimCardPresenter = null;

    /**
     * Wheel for the traceless tab (page index 1); it is built with the traceless flag set to true.
     */
    private WheelViewPresenter mTracelessWheelViewPresenter = null;

    //数据来源的model层，供mWheelViewPresenter使用
    private MultiWindowModelImpl mMultiWindowAdapter = null;
    /**
     * Built lazily by getTracelessMultiWindowAdapter from getForegroundWindowIds and cleared in
     * destroyMultiWindowPage, so each opening of the page rebuilds it.
     */
    private MultiWindowModelImpl mTracelessMultiWindowAdapter = null;

    /**
     * Position of the active window in the current mode's entry list, not a raw stack index; it is
     * set once per page build and serves as the preferred card when exiting by back.
     */
    private int mCurrentStackIndex;

    /**
     * True while an enter or exit animation is running; open, create, exit and remove-all requests
     * return early while it is set.
     */
    private boolean mDuringAnim = false;

    /**
     * Entry code from msg.arg1 of the open message; the stats map 1, 2 and 4 to named sources and
     * anything else to "normal".
     */
    private int mEntry;

    /**
     * Optional Bundle from the open message; the enter callback reads "tab" and "show_guide" from
     * it once the enter animation finishes.
     */
    private Bundle mEntryParams;

    /**
     * Set to ACTIVITY_ON_RESUME each time the page opens.
     */
    private int mCurrentState;

    /**
     * Kept as a field so adaptStatusBar can still use it after the page is destroyed; the exit
     * callbacks call exitMultiWindowPageInner before adaptStatusBar(false). A value of 1 means the
     * traceless tab.
     */
    private int mCurrentPageIndex;

    /**
     * Incognito state recorded when the page is built; it is passed on to the window-click stat.
     */
    private boolean mTracelessModel = false;

    /**
     * Keeps the page's touch handling opposite to the flag, so cards cannot be tapped
     * mid-animation; with no page only the flag changes.
     */
    private void setDuringAnim(boolean b) {
        this.mDuringAnim = b;
        if (mMultiWindowPage != null) {
            if (mDuringAnim) {
                mMultiWindowPage.setCanTouch(false);
            } else {
                mMultiWindowPage.setCanTouch(true);
            }
        }
    }

    @Override
    protected void onCreate(Environment2 environment) {
        // Registering as a listener is what makes the stack manager call onSwitchWindowStack and
        // the other stack callbacks below.
        super.onCreate(environment);
        ((WindowStackManager) getWindowStackManager()).addListener(this);
        SecureModeChecker.bind(getWindowManager());
    }

    @Override
    public void onDestroy() {
        SnapshotProvider.release();
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.MSG_CREATE_WINDOW_STACK) {
            // Defaults used when the message carries no Bundle: insert in background, skip the
            // count limit, and show the tip if a limit check does run.
            boolean isForeground = false;
            boolean needCheckLimitCount = false;
            boolean needShowTopCount = true;
            AbsWindow window = (AbsWindow) msg.obj;
            // Stays null unless the Bundle has a "TRACELESS" key, so createNewWindowStack then
            // falls back to the current incognito state.
            Boolean isTraceless = null;
            if (msg.getData() != null) {
                isForeground = msg.getData().getBoolean("IS_FOREGROUND");
                needCheckLimitCount = msg.getData().getBoolean("NEED_RESTRICT_BY_COUNT");
                needShowTopCount = msg.getData().getBoolean("NEED_SHOW_MAX_COUNT_TIP", true);
                if (msg.getData().containsKey("TRACELESS")) {
                    boolean traceless = msg.getData().getBoolean("TRACELESS", false);
                    isTraceless = Boolean.valueOf(traceless);
                }
            }
            // isForeground is reused to carry the success flag, which goes out synchronously as
            // the obj of the result message.
            isForeground = createNewWindowStack(window, isForeground, needCheckLimitCount, needShowTopCount, isTraceless);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CREATE_WINDOW_STACK_RESULT, 0, 0, isForeground);
        } else if (msgId == MessageIds.MSG_OPEN_MULTI_WINDOW) {
            // Any obj that is not a Bundle is dropped, and the page then opens with no entry
            // parameters.
            Bundle bundle = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
            openMultiWindow(msg.arg1, bundle);
        } else if (msgId == MessageIds.MSG_EXIT_MULTI_WINDOW_BY_BACK) {
            // The exit stat is sent only if an exit actually started; the back handler returns
            // false while animating or before the wheels exist.
            boolean successQuit = exitMultiWindowPageByBack();
            if (successQuit) {
                statExitPage(msg.arg1);
            }
        } else if (msgId == MessageIds.MSG_EXIT_MULTI_WINDOW_BY_CLICK) {
            int index = msg.arg1;
            // Read before the exit starts so the click stat reports the tab the card was tapped
            // in.
            if (mMultiWindowPage != null) {
                mCurrentPageIndex = mMultiWindowPage.getCurrentPageIndex();
            }
            exitMultiWindowPageByClick(index);

            StatusBarManager.getInstance().getStatusBarFactory().applyNow(new StatusBarController(AppContextHolder.getActivity()));

            MultiWindowStatReporter.reportWindowClick(mEntry, mCurrentPageIndex, index, mTracelessModel);
        } else if (msgId == MessageIds.MSG_SWITCH_WINDOW_STACK) {
            // obj must be an Integer; any other type throws on the cast and null throws on
            // unboxing.
            int index = (Integer) msg.obj;
            switchToWindowStack(index);
        } else if (msgId == MessageIds.MSG_CREATE_WINDOW_IN_PAGE) {
            // Requests whose obj is not a Boolean are ignored.
            if (msg.obj instanceof Boolean) {
                boolean tracelessModel = (Boolean) msg.obj;
                createNewWindowInPage(false, tracelessModel);
            }
        } else if (msgId == MessageIds.MSG_REMOVE_ALL_WINDOWS) {
            if (msg.obj instanceof Boolean) {
                boolean isTracelessModel = (Boolean) msg.obj;
                removeAllWindows(isTracelessModel);
            }
        } else if (msgId == MessageIds.MSG_IS_MULTI_WINDOW_SHOWING) {
            Logger2.check(msg.obj instanceof ValueCallback);
            ValueCallback<Boolean> isMouldeExist = (ValueCallback<Boolean>) msg.obj;
            // Reports false both when no page exists and when the page is built but not attached
            // to a parent view.
            if (mMultiWindowPage == null || mMultiWindowPage.getParent() == null) {
                isMouldeExist.onReceiveValue(Boolean.FALSE);
            } else {
                isMouldeExist.onReceiveValue(Boolean.TRUE);
            }
        } else if (msgId == MessageIds.MSG_CREATE_WINDOW_AND_LOAD) {
            if (msg.obj instanceof WebWindowParams) {
                WebWindowParams params = (WebWindowParams) msg.obj;
                NotificationCenter.getInstance().sendNotification(NotificationIds.NOTIFY_MULTI_WINDOW_WILL_OPEN);
                // Builds the page without attaching it, then creates a new window in the current
                // incognito mode before posting the open request with the given params.
                createMultiWindowPage();
                createNewWindowInPage(false, IncognitoHelper.getInstance().isIncognito());
                EventDispatcher.getInstance().postMessage(MessageIds.MSG_OPEN_WINDOW, 0, 0, params);
            }
        } else if (msgId == MessageIds.MSG_REMOVE_LAST_WINDOW_STACK) {
            if (msg.obj instanceof Boolean) {
                boolean immediately = (Boolean) msg.obj;
                WindowStackManager wm = (WindowStackManager) getWindowStackManager();
                // Removes the stack at the last stack index, passing the caller's immediately flag
                // through.
                wm.removeWindow(wm.getLastStackIndex(), immediately);
            }
        } else if (MessageIds.MSG_SHOW_DEFAULT_VIEW == msgId) {
            if (msg.obj instanceof Boolean) {
                boolean isTraceless = (Boolean) msg.obj;
                // obj selects which tab's default view is shown: true for traceless, false for
                // common.
                setWheelViewDefaultView(isTraceless);
            }
        }
    }

    @Override
    public void onNotification(int event, Message msg) {
        // Title, icon and snapshot updates go only to mMultiWindowAdapter, and only while it
        // exists; the traceless model does not receive them here.
        if (event == NotificationIds.NOTIFY_STACK_TITLE_CHANGED) {
            int index = msg.arg1;
            updateStackTitle((String) msg.obj, index);
        } else if (event == NotificationIds.NOTIFY_STACK_ICON_CHANGED) {
            int index = msg.arg1;
            updateStackIcon((Bitmap) msg.obj, index);
        } else if (event == NotificationIds.NOTIFY_STACK_SNAPSHOT_UPDATED) {
            int index = msg.arg1;
            handleWindowStackSnapShotUpdate(index);
        } else if (event == NotificationIds.NOTIFY_THEME_CHANGED) {
            if (mMultiWindowPage != null) {
                mMultiWindowPage.onThemeChanged();
            }
        }
    }

    @Override
    public void onAddWindowStack(int index, AbsWindow aWindow) {
    }

    @Override
    public void onSwitchWindowStack(int index, AbsWindow aWindow) {
        // The count is stored first, so it is updated even when no recovery load follows.
        updateMultiWindowCount(index);

        AbsWindow newWindow = getWindowManager().getCurrentWindow();
        // Any search window ends the method here, whether or not it had a URL to load.
        if (hasRecoverySearchWebWindow(newWindow)) {
            return;
        }

        WebWindow webWindow = WebWindowFinder.find(getWindowManager());
        if (webWindow == null || webWindow.getPresenter() == null) {
            return;
        }

        RecoveryData recoveryData = webWindow.getPresenter().getRecoveryData();
        if (recoveryData == null) {
            return;
        }

        // Continues only when the recovered URL is not blank and is flagged for delayed loading.
        if (!StringUtils2.isNotBlank(recoveryData.getUrl()) || !recoveryData.isDelayLoadUrl()) {
            return;
        }

        //延迟加载逻辑
        String channel = recoveryData.getUrl();
        // Loads the recovered URL full screen with the recovery source type and no extra info.
        WebWindowParams params = new WebWindowParams();
        params.channel = channel;
        params.isFullscreen = true;
        params.sourceType = WebWindowParams.SOURCE_RECOVERY;
        params.setExtraInfo(null);

        webWindow.setLoadParam(params);
        webWindow.loadUrl(channel);
        // Clearing the recovery data means the next switch to this window does not load the URL
        // again.
        webWindow.getPresenter().setRecoveryData(null);
    }

    @Override
    public void onRemoveWindowStack(int index, AbsWindow aWindow) {
    }

    /**
     * Saves to settings the window count of the switched-to stack's mode: getNormalStackSize for
     * traceless and getFirstStackIndex otherwise, the same pairing that isReachMaxWindowStackCount
     * and utStatExposure use.
     */
    private void updateMultiWindowCount(int index) {
        //更新tab页面的窗口数量
        WindowStack stack = getWindowManager().getWindowStack(index);
        // An index with no stack leaves the stored count unchanged.
        if (stack == null) {
            return;
        }
        boolean isTraceless = stack.isTraceless();

        int count;
        if (isTraceless) {
            count = ((WindowStackManager) getWindowStackManager()).getNormalStackSize();
        } else {
            count = ((WindowStackManager) getWindowStackManager()).getFirstStackIndex();
        }

        SettingsManager settingsManager = SettingsManager.getInstance();
        settingsManager.putInt("setting_mutiwindow_current_count", count);
    }

    private void updateStackTitle(String title, int index) {
        if (mMultiWindowAdapter != null) {
            mMultiWindowAdapter.updateTitle(title, index);
        }
    }

    /**
     * A non-null icon is resized by createIconBitmap before wrapping; a null icon passes a null
     * drawable on to the model.
     */
    private void updateStackIcon(Bitmap icon, int index) {
        if (mMultiWindowAdapter != null) {
            if (icon != null) {
                icon = MultiWindowUtils.createIconBitmap(icon);
            }
            BitmapDrawable drawable = icon == null ? null : new BitmapDrawable(getContext().getResources(), icon);
            mMultiWindowAdapter.updateIcon(drawable, index);
        }
    }

    private void handleWindowStackSnapShotUpdate(int stackIndex) {
        if (mMultiWindowAdapter != null) {
            // A new snapshot makes the common model schedule an order change for that stack.
            mMultiWindowAdapter.scheduleOrderChange(stackIndex);
        }
    }

    private void openMultiWindow(int entry, Bundle bundle) {
        // Ignored while an animation runs, so a repeated open cannot build a second page over the
        // one that is animating.
        if (mDuringAnim) {
            return;
        }

        mEntry = entry;
        mEntryParams = bundle;
        NotificationCenter.getInstance().sendNotification(NotificationIds.NOTIFY_MULTI_WINDOW_WILL_OPEN);
        FpsReporter.trackFpsEvent("key_fps_enter_multiwindow");
        // The page must exist before attaching it and before the stats, which read both wheels and
        // the page.
        createMultiWindowPage();
        attachMultiWindowPageToWindow();
        statEnterPage(entry);
        utStatExposure();

        mCurrentState = ACTIVITY_ON_RESUME;
        mFoldStateChangeCallback = new FoldStateChangeCallback();
        // The observer is removed again in exitMultiWindowPageInner.
        ObserverRegistry.getInstance().addObserver(mFoldStateChangeCallback);
    }

    private void utStatExposure() {
        HashMap<String, String> map = new HashMap<>();
        String entryText;
        // Maps the entry code to a source label; for example mEntry 2 gives "web_bar" and mEntry 3
        // falls through to "normal".
        if (mEntry == 1) {
            entryText = "home_bar";
        } else if (mEntry == 2) {
            entryText = "web_bar";
        } else if (mEntry == 4) {
            entryText = "home_menu";
        } else {
            entryText = "normal";
        }
        map.put("from", entryText);

        map.put("ev_ct", "multiwindow");

        // The incognito count comes from getNormalStackSize and the normal count from
        // getFirstStackIndex, as in isReachMaxWindowStackCount.
        map.put("incognito_tab_count", "" + ((WindowStackManager) getWindowStackManager()).getNormalStackSize());
        map.put("normal_tab_count", "" + ((WindowStackManager) getWindowStackManager()).getFirstStackIndex());
        map.put("spm", SpmUtils.withPrefixAndTwoParts("8995241", "0", "0"));

        // Attaches the properties to the page as a stat page.
        StatAgent.updatePageProperties(mMultiWindowPage, map);
    }

    private void statEnterPage(int entry) {
        // Returns without a stat until both wheels exist.
        if (mWheelViewPresenter == null || mTracelessWheelViewPresenter == null) {
            return;
        }
        // Counts every window in both modes; for example 3 common and 2 traceless cards report
        // "5".
        int count = mWheelViewPresenter.getCount() + mTracelessWheelViewPresenter.getCount();
        // Only entries 1, 2 and 3 send an enter event; any other entry, such as 4, sends none.
        if (entry == 1) {
            StatAgent.onEvent("multiwindow", "ent_fro_h",
                    "count", String.valueOf(count), "type", "enter");
        } else if (entry == 2) {
            StatAgent.onEvent("multiwindow", "ent_fro_w",
                    "count", String.valueOf(count), "type", "enter");
        } else if (entry == 3) {
            StatAgent.onEvent("multiwindow", "ent_fro_l",
                    "count", String.valueOf(count), "type", "enter");
        }
    }

    private void statExitPage(int closeType) {
        if (mWheelViewPresenter == null || mTracelessWheelViewPresenter == null) {
            return;
        }
        int count = mWheelViewPresenter.getCount() + mTracelessWheelViewPresenter.getCount();
        // Only close types 1 and 2 send an exit event.
        if (closeType == 1) {
            StatAgent.onEvent("multiwindow", "cli_bac_b",
                    "count", String.valueOf(count), "type", "exit");
        } else if (closeType == 2) {
            StatAgent.onEvent("multiwindow", "cli_bac_k",
                    "count", String.valueOf(count), "type", "exit");
        }
    }

    private void statTabShow(int type) {
        int count;
        // Type 0 counts normal stacks with getFirstStackIndex; any other type counts incognito
        // stacks with getNormalStackSize.
        if (type == 0) {
            count = ((WindowStackManager) getWindowStackManager()).getFirstStackIndex();
        } else {
            count = ((WindowStackManager) getWindowStackManager()).getNormalStackSize();
        }
        if (type == 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("count", count + "");
            StatAgent.onEvent(MultiWindowStat.normalTabShowStat, params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("count", count + "");
            StatAgent.onEvent(MultiWindowStat.incognitoTabShowStat, params);
        }
    }

    private void createMultiWindowPage() {
        // Mode and current position are read before the page is built so that setCurrentIndex and
        // the animation card start on the right card.
        mTracelessModel = IncognitoHelper.getInstance().isIncognito();
        mCurrentStackIndex = getCurrentStackIndex();

        MultiWindowMarker marker = new MultiWindowMarker() {};
        mMultiWindowPage = new MultiWindowPage(getContext(), getWindowStackManager(), marker);
        mMultiWindowPage.setCurrentIndex(mCurrentStackIndex);
        mMultiWindowPage.setEnterAnimCallback(mEnterAnimCallback);

        // The second constructor argument tells each wheel whether it is the traceless one.
        mWheelViewPresenter = new WheelViewPresenterImpl(mMultiWindowPage.getWheelView(), false);
        mTracelessWheelViewPresenter = new WheelViewPresenterImpl(mMultiWindowPage.getTracelessWheelView(), true);

        mToolbarPresenter = new ToolbarPresenterImpl(mMultiWindowPage);

        mAnimCardPresenter = new MultiWindowAnimCardPresenterImpl(mMultiWindowPage.getAnimCard());

        //移除当前stack的旧快照
        ((SnapshotProvider) getSnapshotProvider()).removeSnapshot(mCurrentStackIndex);
        // The data source and snapshot provider must be set before onCreate initialises the wheel.
        mWheelViewPresenter.setDataSource(getMultiWindowAdapter());
        mWheelViewPresenter.setSnapshotProvider(getSnapshotProvider());
        //初始化
        mWheelViewPresenter.onCreate();

        mTracelessWheelViewPresenter.setDataSource(getTracelessMultiWindowAdapter());
        mTracelessWheelViewPresenter.setSnapshotProvider(getSnapshotProvider());
        mTracelessWheelViewPresenter.onCreate();

        boolean isTraceless = IncognitoHelper.getInstance().isIncognito();
        // The animation card reads from the model of the current incognito mode, which creates
        // that model here if it is still null.
        mAnimCardPresenter.setDataSource(isTraceless ? getTracelessMultiWindowAdapter() : getMultiWindowAdapter());
        mAnimCardPresenter.setSnapshotProvider(getSnapshotProvider());
        mAnimCardPresenter.showPage(mCurrentStackIndex);
    }

    private void destroyMultiWindowPage() {
        // Presenters get onDestroy before their references are dropped; mAnimCardPresenter keeps
        // its reference until the next createMultiWindowPage replaces it.
        if (mWheelViewPresenter != null) {
            mWheelViewPresenter.onDestroy();
        }
        if (mTracelessWheelViewPresenter != null) {
            mTracelessWheelViewPresenter.onDestroy();
        }
        // Nulling the models forces the next open to rebuild them from the stack manager.
        mMultiWindowAdapter = null;
        mTracelessMultiWindowAdapter = null;
        mMultiWindowPage = null;
        mWheelViewPresenter = null;
        mTracelessWheelViewPresenter = null;
        mToolbarPresenter = null;
    }

    private void attachMultiWindowPageToWindow() {
        // No-op without a page or when it already has a parent, so repeated calls never add the
        // view twice.
        if (mMultiWindowPage == null) {
            return;
        }
        if (mMultiWindowPage.getParent() != null) {
            return;
        }
        ((WindowEnvironment) getEnv()).getContainer().addView(mMultiWindowPage);
        NotificationCenter.getInstance().sendNotification(NotificationIds.NOTIFY_MULTI_WINDOW_ATTACHED);
        if (getWindowManager().getCurrentWindow() instanceof PageTrackerHost) {
            ((PageTrackerHost) getWindowManager().getCurrentWindow()).getCurUtPage();
        }
        // Reports the page as shown to the stat reporter after it is added.
        UtStatReporter.onPageShow(mMultiWindowPage, false);
    }

    private void detachMultiWindowPageToWindow() {
        // Mirrors attach: it does nothing unless the page exists and is attached.
        if (mMultiWindowPage == null) {
            return;
        }
        if (mMultiWindowPage.getParent() == null) {
            return;
        }
        ((WindowEnvironment) getEnv()).getContainer().removeView(mMultiWindowPage);
        if (getWindowManager().getCurrentWindow() instanceof PageTrackerHost) {
            // After removal the current window's tracker page is reported as shown again.
            UtStatReporter.onPageShow(((PageTrackerHost) getWindowManager().getCurrentWindow()).getCurUtPage(), false);
        }
    }

    private void exitMultiWindowPageInner() {
        //先隐藏，然后detach并destroy
        View pageView = mMultiWindowPage;
        if (pageView != null) {
            // Hides the page before removing it so it is not visible during teardown.
            pageView.setVisibility(View.GONE);
        }

        // Detach must come before destroy, because destroyMultiWindowPage nulls mMultiWindowPage
        // and detach would then return without removing the view.
        detachMultiWindowPageToWindow();
        destroyMultiWindowPage();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_MULTI_WINDOW_EXITED);
        // Requests a garbage collection with no delay after the page is released.
        SystemUtil.scheduleGc(0L);
        FpsReporter.trackFpsStart("key_fps_exit_multiwindow_by_create");
        FpsReporter.trackFpsStart("key_fps_exit_multiwindow_by_click");

        ObserverRegistry.getInstance().removeObserver(mFoldStateChangeCallback);
    }

    private SparseArray<Drawable> initIconMap(ArrayList<Integer> stackIndexes) {
        // Has one entry per stack index; the value is null when no icon is found.
        SparseArray<Drawable> iconMap = new SparseArray<>();
        for (Integer stackIndex : stackIndexes) {
            Drawable icon = getIconByStackIndex(stackIndex);
            iconMap.put(stackIndex, icon);
        }
        return iconMap;
    }

    private Drawable getIconByStackIndex(int stackIndex) {
        // Lookup order: a navigation icon for a web window's URL, then the window's own icon, then
        // the web icon loader's icon for the recovered URL.
        AbsWindow window = getWindowManager().getWindowAt(stackIndex);
        Bitmap icon = null;
        Drawable ret = null;
        if (window != null) {
            boolean isWebWindow = window instanceof WebWindow;
            if (isWebWindow) {
                String iconId = NavigationIconManager.getIconNameForUrl(((WebWindow) window).getUrl());
                ret = NavigationIconManager.getInstance().getIcon(getContext(), null, null, iconId, null, null);
            }
            if (ret == null) {
                icon = window.getIcon();
                if (icon == null && isWebWindow) {
                    WebWindow webWindow = (WebWindow) window;
                    if (webWindow.getPresenter() != null && webWindow.getPresenter().getRecoveryData() != null) {
                        String url = webWindow.getPresenter().getRecoveryData().getUrl();
                        WebIconFetcher fetcher = WebIconManager.getInstance().getWebIconLoader();
                        icon = ((WebIconLoader) fetcher).getIcon(getContext(), url);
                    }
                }
                // Whatever bitmap was found is passed through createIconBitmap; the result is null
                // when there is no window or no bitmap to wrap.
                icon = MultiWindowUtils.createIconBitmap(icon);
                ret = icon == null ? null : new BitmapDrawable(getContext().getResources(), icon);
            }
        }
        return ret;
    }

    private SparseArray<String> initTitleMap(ArrayList<Integer> stackIndexes) {
        SparseArray<String> titleMap = new SparseArray<>();
        for (Integer stackIndex : stackIndexes) {
            String title = getTitleByStackIndex(stackIndex);
            titleMap.put(stackIndex, title);
        }
        return titleMap;
    }

    private String getTitleByStackIndex(int stackIndex) {
        AbsWindow window = getWindowManager().getWindowAt(stackIndex);
        String title = null;
        if (window != null) {
            // A title that is null or equals the fixed marker string is replaced by the recovery
            // title when the window is a web window with recovery data; that title may itself be
            // null.
            title = window.getTitle();
            if ((title == null || StringUtils2.equalsNullSafe("ext:uc:home", title)) && (window instanceof WebWindow) ) {
                WebWindow webWindow = (WebWindow) window;
                if (webWindow.getPresenter() != null) {
                    RecoveryData data = webWindow.getPresenter().getRecoveryData();
                    if (data != null) {
                        return data.getTitle();
                    }
                }
            }
        }
        return title;
    }

    private MultiWindowModelImpl getMultiWindowAdapter() {
        // Built once per page: ids from getBackgroundWindowIds give the order, with titles and
        // icons looked up by stack index; later changes arrive through updateTitle and updateIcon.
        if (mMultiWindowAdapter == null) {
            mMultiWindowAdapter = new MultiWindowModelImpl();
            ArrayList<Integer> backgroundWindowIds = ((WindowStackManager) getWindowStackManager()).getBackgroundWindowIds();
            SparseArray<String> titleMap = initTitleMap(backgroundWindowIds);
            SparseArray<Drawable> iconMap = initIconMap(backgroundWindowIds);
            mMultiWindowAdapter.updateWindows(backgroundWindowIds, iconMap, titleMap);
        }
        return mMultiWindowAdapter;
    }

    private MultiWindowModelImpl getTracelessMultiWindowAdapter() {
        // Built the same way as the common model but from getForegroundWindowIds.
        if (mTracelessMultiWindowAdapter == null) {
            mTracelessMultiWindowAdapter = new MultiWindowModelImpl();
            ArrayList<Integer> backgroundWindowIds = ((WindowStackManager) getWindowStackManager()).getForegroundWindowIds();
            SparseArray<String> titleMap = initTitleMap(backgroundWindowIds);
            SparseArray<Drawable> iconMap = initIconMap(backgroundWindowIds);
            mTracelessMultiWindowAdapter.updateWindows(backgroundWindowIds, iconMap, titleMap);
        }
        return mTracelessMultiWindowAdapter;
    }

    private SnapshotHolder getSnapshotProvider() {
        // Each call recomputes the snapshot size and calls initInstance2 before getInstance;
        // callers cast the result to SnapshotProvider to remove snapshots.
        int[] snapshotSize = getSnapShotSize();
        SnapshotProvider.initInstance2(getWindowManager(), snapshotSize);
        return SnapshotProvider.getInstance();
    }

    private int[] getSnapShotSize() {
        // Needs a window at the last stack index, because its size is read without a null check.
        int lastStackIndex = ((WindowStackManager) getWindowStackManager()).getLastStackIndex();
        AbsWindow webWindow = getWindowManager().findWindow(lastStackIndex);
        int width = webWindow.getWidth();
        int height = webWindow.getHeight();

        return MultiWindowUtils.calculateSnapshotSize(width, height);
    }

    //获取当前stack在当前模式窗口列表中的位置
    private int getCurrentStackIndex() {
        // Scans the current mode's entry list for the active window's id and returns its position;
        // for example ids [3, 7, 9] with active id 7 give 1, and an id not in the list gives 0.
        AbsWindow currentWindow = getWindowManager().getActiveWindow();
        int windowID = getWindowManager().getStackIndex(currentWindow);

        if (!IncognitoHelper.getInstance().isIncognito()) {
            List<WindowStackManager.StackEntry> entrys = ((WindowStackManager) getWindowStackManager()).getBackgroundEntries();
            for (int i = 0; i < entrys.size(); i++) {
                WindowStackManager.StackEntry entry = entrys.get(i);
                if (entry != null) {
                    if (entry.windowId == windowID) {
                        return i;
                    }
                }
            }
            return 0;
        } else {
            List<WindowStackManager.StackEntry> entrys = ((WindowStackManager) getWindowStackManager()).getForegroundEntries();
            for (int i = 0; i < entrys.size(); i++) {
                WindowStackManager.StackEntry entry = entrys.get(i);
                if (entry != null) {
                    if (entry.windowId == windowID) {
                        return i;
                    }
                }
            }
            return 0;
        }
    }

    private void setStatusBarColor(boolean isDark) {
        // isDark is passed to setEnabled on a new controller, which the factory then applies.
        StatusBarFactory factory = StatusBarManager.getInstance().getStatusBarFactory();
        StatusBarController controller = new StatusBarController(getActivity());
        controller.setEnabled(isDark);
        factory.apply(controller);
    }

    private void setWheelViewDefaultView(boolean isTraceless) {
        // Does nothing without a page or pager; otherwise it flags the default view for the chosen
        // tab and moves the pager to page 1 for traceless or page 0 for common.
        if (mMultiWindowPage != null && mMultiWindowPage.getViewPager() != null) {
            if (isTraceless) {
                mMultiWindowPage.setShowTracelessDefaultView(true);
            } else {
                mMultiWindowPage.setShowCommonDefaultView(true);
            }
            mMultiWindowPage.getViewPager().setCurrentItem(isTraceless ? 1 : 0);
            mMultiWindowPage.getViewPager().notifyPageChanged(isTraceless ? 1 : 0);
        }
    }

    /**
     * Called by the page's enter animation: onShow runs when the animation finishes and onDismiss
     * marks an animation as running again.
     */
    private final MultiWindowPageCallback mEnterAnimCallback = new MultiWindowPageCallback() {
        @Override
        public void onShow() {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_MULTI_WINDOW_SHOWN);
            // Clearing the flag here re-enables touch and lets queued requests through once the
            // page is fully shown.
            setDuringAnim(false);

            adaptStatusBar(true);
            FpsReporter.trackFpsStart("key_fps_enter_multiwindow");
            if (mEntryParams != null) {
                if (mMultiWindowPage != null) {
                    // Selects the tab requested in the entry Bundle, with 0 as the default.
                    int initTab = mEntryParams.getInt("tab", 0);
                    mMultiWindowPage.selectTab(initTab);
                }
                if (mEntryParams.getBoolean("show_guide", false)) {
                    GuideManager.getInstance().showGuide();
                }
            }
        }

        @Override
        public void onHide() {

        }

        @Override
        public void onDismiss() {
            setDuringAnim(true);
        }
    };

    private static final int ACTIVITY_ON_RESUME = 2;

    /**
     * When entering, the status bar is dark on the traceless tab (index 1) or in a dark theme;
     * when exiting, a web window on its home page gets the wallpaper theme and other windows
     * follow the dark theme. Windows that are neither web nor search windows are left alone.
     */
    private void adaptStatusBar(boolean isEnter) {
        if (mMultiWindowPage != null) {
            // The page is already gone on exit, so the index stored at the last read is used.
            mCurrentPageIndex = mMultiWindowPage.getCurrentPageIndex();
        }
        int index = mCurrentPageIndex;
        if (getWindowManager().getCurrentWindow() instanceof WebWindow) {
            WebWindow currentWindow = (WebWindow) getWindowManager().getCurrentWindow();
            // Passes !isEnter, which is false on enter and true on exit.
            WallpaperHelper.updateStatusBarTheme(!isEnter, getActivity(), currentWindow);
            if (isEnter) {
                setStatusBarColor(index == 1 || ResourceUtil.isDarkTheme());
            } else {
                if (ResourceUtil.isDarkTheme()) {
                    setStatusBarColor(true);
                } else {
                    boolean isInHomePage = getWindowManager().getCurrentWindow() instanceof WebWindow
                            && ((WebWindow) getWindowManager().getCurrentWindow()).isInHomePage();
                    if (isInHomePage) {
                        WallpaperHelper.updateStatusBarTheme(true, getActivity(), currentWindow);
                    } else {
                        setStatusBarColor(false);
                    }
                }
            }
        } else if (getWindowManager().getCurrentWindow() instanceof BaseSearchWebWindow) {
            if (isEnter) {
                setStatusBarColor(index == 1 || ResourceUtil.isDarkTheme());
            } else {
                setStatusBarColor(ResourceUtil.isDarkTheme());
            }
        }
    }

    /**
     * An observer with no methods of its own; the instance stored in mFoldStateChangeCallback is
     * what gets added and removed.
     */
    private class FoldStateChangeCallback implements ObserverCallback {
    }

    private boolean inCommonModelTab() {
        // Requires a page; it reads the visible tab, not the incognito state.
        return mMultiWindowPage.getCurrentPageIndex() == 0;
    }

    private boolean inTracelessModel() {
        return IncognitoHelper.getInstance().isIncognito();
    }

    private WheelViewPresenter getCurrentWheelViewPresenter() {
        // Chooses by visible tab, while getCurrentWheelViewPresenterByBack chooses by incognito
        // mode; the two differ when the other mode's tab is showing.
        return mMultiWindowPage.getCurrentPageIndex() == 0 ? mWheelViewPresenter : mTracelessWheelViewPresenter;
    }

    private WheelViewPresenter getCurrentWheelViewPresenterByBack() {
        return IncognitoHelper.getInstance().isIncognito() ? mTracelessWheelViewPresenter : mWheelViewPresenter;
    }

    private void animClickCard(final int index) {
        // Maps a wheel position to a stack index; -1 means no stack, and then no animation starts.
        int stackIndex  = getCurrentWheelViewPresenter().toStackIndex(index);
        if (stackIndex == -1) {
            return;
        }
        mAnimCardPresenter.showPageSnapshot(stackIndex, false);
        setDuringAnim(true);
        // The card exit animation is posted to the page's queue; its onShow tears down the page
        // first and then adapts the status bar from the stored page index.
        mMultiWindowPage.post(new Runnable() {
            @Override
            public void run() {
                mMultiWindowPage.animateCardExit(index, new MultiWindowPageCallback() {
                    @Override
                    public void onShow() {
                        exitMultiWindowPageInner();
                        setDuringAnim(false);
                        adaptStatusBar(false);
                    }

                    @Override
                    public void onHide() {

                    }

                    @Override
                    public void onDismiss() {
                        setDuringAnim(true);
                    }
                });
            }
        });
    }

    private void animCreateFromBottom(boolean forward) {
        // Animates toward the last stack, where the create path switches; -1 means there is no
        // stack and nothing animates.
        int stackIndex = ((WindowStackManager) getWindowStackManager()).getLastStackIndex();
        if (stackIndex == -1) {
            return;
        }
        mAnimCardPresenter.showPageSnapshot(stackIndex, true);
        // The direction code is 2 when forward is true and 1 otherwise.
        int dir = forward ? 2 : 1;
        setDuringAnim(true);
        mMultiWindowPage.animateFromBottom(new MultiWindowPageCallback() {
            @Override
            public void onShow() {
                exitMultiWindowPageInner();
                setDuringAnim(false);
                adaptStatusBar(false);
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onDismiss() {
                setDuringAnim(true);
            }
        }, true, dir);
    }

    private void animExitFromBottom(final int index) {
        // Same mapping as animClickCard, but animateFromBottom is called with false and direction
        // 0.
        int stackIndex  = getCurrentWheelViewPresenter().toStackIndex(index);
        if (stackIndex == -1) {
            return;
        }
        mAnimCardPresenter.showPageSnapshot(stackIndex, false);
        setDuringAnim(true);
        mMultiWindowPage.animateFromBottom(new MultiWindowPageCallback() {
            @Override
            public void onShow() {
                exitMultiWindowPageInner();
                setDuringAnim(false);
                adaptStatusBar(false);
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onDismiss() {
                setDuringAnim(true);
            }
        }, false, 0);
    }

    private void createNewWindowInPage(boolean forward, boolean tracelessModel) {
        // Returns early while animating or before the wheels exist.
        if (mDuringAnim || mWheelViewPresenter == null || mTracelessWheelViewPresenter == null) {
            return;
        }
        FpsReporter.trackFpsEvent("key_fps_exit_multiwindow_by_create");

        // Both wheels report the ids that are handed to prepareToExit as stacks to destroy.
        ArrayList<Integer> tracelessIds = (ArrayList<Integer>) mTracelessWheelViewPresenter.getWindowIds();
        ArrayList<Integer> commonIds = (ArrayList<Integer>) mWheelViewPresenter.getWindowIds();

        //达到窗口上限且当前模式没有可销毁的窗口时，提示并放弃新建
        boolean maxWindowCountLimited = isReachMaxWindowStackCount(tracelessModel);
        // For example, in traceless mode with getNormalStackSize at 15 and no traceless ids, a
        // toast is shown and no window is created.
        if (maxWindowCountLimited) {
            if (tracelessModel && tracelessIds.size() == 0) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.reach_max_window_stack_count_traceless), 1);
                return;
            } else if (!tracelessModel && commonIds.size() == 0){
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.reach_max_window_stack_count_common), 1);
                return;
            }
        }
        ArrayList<Integer> destroyStacks = new ArrayList<>();
        destroyStacks.addAll(tracelessIds);
        destroyStacks.addAll(commonIds);

        // isCreateWindow true makes prepareToExit set the mode and switch to the newest stack
        // before destroying the listed ones.
        prepareToExit(destroyStacks, -1, true, tracelessModel);

        animCreateFromBottom(forward);
    }

    private void destroyStacks(ArrayList<Integer> stacks) {
        // Windows are resolved first and removed after, and each index is looked up again right
        // before removal, so an index recorded before earlier removals is never used; ids with no
        // window are skipped.
        ArrayList<AbsWindow> windows = new ArrayList<>();
        for (Integer stackIndex : stacks) {
            AbsWindow dstWindow = getWindowManager().findWindow(stackIndex);
            if (dstWindow != null) {
                windows.add(dstWindow);
            }
        }
        //然后移除堆栈中的数据
        for (AbsWindow window : windows) {
            int index = getWindowManager().getStackIndex(window);
            ((SnapshotProvider) getSnapshotProvider()).removeSnapshot(index);
            ((WindowStackManager) getWindowStackManager()).removeWindow(index);
        }
    }

    /**
     * Each mode is capped at 15 stacks, counted with the same pairing as the stats.
     */
    private boolean isReachMaxWindowStackCount(boolean traceless) {
        return traceless
                ? ((WindowStackManager) ((WindowEnvironment) getEnv()).getWindowStackManager()).getNormalStackSize() >= 15
                : ((WindowStackManager) ((WindowEnvironment) getEnv()).getWindowStackManager()).getFirstStackIndex() >= 15;
    }

    private boolean createNewWindowStack(AbsWindow window, boolean inForeground, boolean checkReachLimit, boolean showTip, Boolean isTraceless) {
        // An explicit isTraceless overrides the current incognito state.
        boolean tracelessModel = IncognitoHelper.getInstance().isIncognito();
        if (isTraceless != null) {
            tracelessModel = isTraceless;
        }
        // The limit is checked only when requested, and the toast only appears if showTip is set;
        // either way nothing is added and false is returned.
        if (checkReachLimit && isReachMaxWindowStackCount(tracelessModel)) {
            if (showTip) {
                String tip = tracelessModel
                        ? ResourceUtil.getString(R.string.text_multi_window_traceless_toast)
                        : ResourceUtil.getString(R.string.text_multi_window_common_toast);
                ToastManager.getInstance().showToast(tip, 1);

            }
            return false;
        }
        // Foreground windows are pushed; background ones are inserted through insertWindow.
        if (inForeground) {
            ((WindowStackManager) getWindowStackManager()).pushWindow(window, tracelessModel);
        } else {
            ((WindowStackManager) getWindowStackManager()).insertWindow(window, tracelessModel);
        }
        return true;
    }

    private boolean hasRecoverySearchWebWindow(AbsWindow window) {
        // Returns false only for windows that are not search windows, so any search window stops
        // the caller's web-window recovery.
        if (!(window instanceof BaseSearchWebWindow)) {
            return false;
        }

        SearchWebPresenter presenter = ((BaseSearchWebWindow) window).getPresenter();
        if (presenter == null) {
            return true; // do nothing
        }

        Map<String, String> info = presenter.getRecoveryInfo();
        if (info == null) {
            return true; // do nothing
        }

        // A "delayLoadUrl" key or an empty "url" leaves the recovery info untouched.
        if (info.containsKey("delayLoadUrl")) {
            return true; // do nothing
        }

        String url = info.get("url");
        if (TextUtils.isEmpty(url)) {
            return true; // do nothing
        }

        ((BaseSearchWebWindow) window).loadUrlWithOptions(url,
                WebWindowParams.SOURCE_RECOVERY, false, "", true);
        // Clearing the info makes the load happen only once.
        presenter.setRecoveryInfo(null);
        return true;
    }

    private boolean exitMultiWindowPageByBack() {
        // Returns false while animating or before the wheels exist, so no exit stat is sent.
        if (mDuringAnim || mWheelViewPresenter == null || mTracelessWheelViewPresenter == null) {
            return false;
        }

        // Common tab in incognito mode: an empty traceless wheel creates a new traceless window,
        // otherwise it exits to that mode's last window. Traceless tab in normal mode mirrors
        // this. When the tab matches the mode and its wheel has windows, it falls through.
        if (inCommonModelTab()) {
            if (inTracelessModel()) {
                if (mTracelessWheelViewPresenter.isEmpty()) {
                    createNewWindowInPage(false, true);
                    return true;
                }
                exitCurrentModelLastWindow(true);
                return true;
            } else {
                if (mWheelViewPresenter.isEmpty()) {
                    createNewWindowInPage(true, false);
                    return true;
                }
            }
        } else {
            if (inTracelessModel()) {
                if (mTracelessWheelViewPresenter.isEmpty()) {
                    createNewWindowInPage(true, true);
                    return true;
                }
            } else {
                if (mWheelViewPresenter.isEmpty()) {
                    createNewWindowInPage(false, false);
                    return true;
                } else {
                    exitCurrentModelLastWindow(false);
                    return true;
                }
            }
        }

        int selectIndex;
        // Prefers mCurrentStackIndex when it is in 0..count-2, else the last card; for example
        // count 4 and index 5 give 3. The fall-through only happens with a non-empty wheel, so
        // count is at least 1.
        if (mCurrentStackIndex >= 0 && mCurrentStackIndex < getCurrentWheelViewPresenterByBack().getCount() - 1) {
            selectIndex = mCurrentStackIndex;
        } else {
            selectIndex = getCurrentWheelViewPresenterByBack().getCount() - 1;
        }
        // The wheel decides whether to leave with the card animation or the bottom animation.
        if (getCurrentWheelViewPresenterByBack().shouldExitByClick()) {
            exitMultiWindowPageByClick(selectIndex);
            return true;
        }
        exitMultiWindowPageByBack(selectIndex);
        return true;
    }

    private void exitMultiWindowPageByBack(final int index) {
        // Only the animation is deferred; handleDeleteData removes stacks and switches right away,
        // before the animation finishes.
        animExitFromBottom(index);

        handleDeleteData(index);

        NotificationCenter.getInstance().sendNotification(NotificationIds.NOTIFY_MULTI_WINDOW_WILL_EXIT);
    }

    private void exitCurrentModelLastWindow(boolean traceless) {
        IncognitoHelper helper = IncognitoHelper.getInstance();
        if (traceless) {
            // The mode is set first because getCurrentWheelViewPresenterByBack reads it, so the
            // index below is computed against this mode's wheel.
            helper.enableIncognito();
        } else {
            helper.disableIncognito();
        }

        //需要提前计算好destStack Index 这样的话在根据Index进行销毁
        int stackIndex = -1;
        if (mCurrentStackIndex >= 0 && mCurrentStackIndex < getCurrentWheelViewPresenterByBack().getCount() - 1) {
            stackIndex = mCurrentStackIndex;
        } else {
            stackIndex = getCurrentWheelViewPresenterByBack().getCount() - 1;
        }
        int finalStackIndex = getCurrentWheelViewPresenterByBack().toStackIndex(stackIndex);
        // The animation starts from the last stack's snapshot, then the card is redirected to the
        // chosen target's snapshot.
        animCreateFromBottom(false);
        mAnimCardPresenter.showPageSnapshot(finalStackIndex, true);

        // Destroys the stacks reported by both wheels and switches to the target resolved above.
        prepareToExit(getDestroyStackIndexes(), finalStackIndex, false, traceless);
    }

    private ArrayList<Integer> getDestroyStackIndexes() {
        // Common ids come first, then traceless ids.
        ArrayList<Integer> destroyStacks = new ArrayList<>();
        destroyStacks.addAll(mWheelViewPresenter.getWindowIds());
        destroyStacks.addAll(mTracelessWheelViewPresenter.getWindowIds());
        return destroyStacks;
    }

    private void handleDeleteData(int index) {
        // Maps the position through the visible tab's wheel; the traceless argument is only read
        // by prepareToExit when isCreateWindow is true.
        int stackIndex  = getCurrentWheelViewPresenter().toStackIndex(index);
        prepareToExit(getDestroyStackIndexes(), stackIndex, false, false);
    }

    private void removeAllWindows(boolean isTracelessModel) {
        // Returns early while animating or before the wheels exist.
        if (mDuringAnim || mWheelViewPresenter == null || mTracelessWheelViewPresenter == null) {
            return;
        }

        // Clears the visible tab's wheel, while the default view is shown for the tab of the given
        // mode.
        getCurrentWheelViewPresenter().clearAll();
        //删除所有窗口，并展示默认页面
        setWheelViewDefaultView(isTracelessModel);
    }

    private void exitMultiWindowPageByClick(final int index) {
        // Returns early while animating or before the wheels exist.
        if (mDuringAnim || mWheelViewPresenter == null || mTracelessWheelViewPresenter == null) {
            return;
        }
        FpsReporter.trackFpsEvent("key_fps_exit_multiwindow_by_click");
        // The animation is posted, so the data removal below runs before it starts.
        animClickCard(index);

        //然后移除数据
        handleDeleteData(index);


        NotificationCenter.getInstance().sendNotification(NotificationIds.NOTIFY_MULTI_WINDOW_WILL_EXIT);

        //删除快照
        int stackIndex  = getCurrentWheelViewPresenter().toStackIndex(index);
        ((SnapshotProvider) getSnapshotProvider()).removeSnapshot(stackIndex);
    }

    //销毁指定的堆栈并切换到目标堆栈，切换后按原窗口尺寸重新布局
    public void prepareToExit(ArrayList<Integer> destroyWindows, int targetIndex, boolean isCreateWindow, boolean traceless) {
        //记录当前窗口的尺寸
        AbsWindow window = getWindowManager().getActiveWindow();
        int width = 0;
        int height = 0;
        if (window != null) {
            width = window.getWidth();
            height = window.getHeight();
        }
        // Create path: set the mode, send the prepare message synchronously, switch to index
        // getWindowCount()-1, then destroy the listed stacks.
        if (isCreateWindow) {
            IncognitoHelper helpers = IncognitoHelper.getInstance();
            if (traceless) {
                helpers.enableIncognito();
            } else {
                helpers.disableIncognito();
            }

            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_PREPARE_SWITCH_STACK, 0, 0, false);
            switchToStack(((WindowStackManager) getWindowStackManager()).getWindowCount() - 1);

            destroyStacks(destroyWindows);
        } else {
            // The target window is resolved before destroying because removals can change its
            // index; its index is looked up again afterwards.
            AbsWindow dstWindow = getWindowManager().findWindow(targetIndex);
            //先删除
            destroyStacks(destroyWindows);

            //再进行切换
            int finalStackIndex = getWindowManager().getStackIndex(dstWindow);
            switchToStack(finalStackIndex);
        }

        AbsWindow newWindow = getWindowManager().getCurrentWindow();
        if (newWindow != null) {
            // Exact measure specs and a layout at the origin give the new window the old window's
            // size.
            newWindow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            newWindow.layout(0, 0, width, height);
        }

    }

    /**
     * No bounds check here, unlike switchToWindowStack.
     */
    private void switchToStack(int index) {
        ((WindowStackManager) getWindowStackManager()).switchToWindow(index);
    }

    private void switchToWindowStack(int nextStackIndex) {
        WindowStackManager windowStackManager = (WindowStackManager) getWindowStackManager();
        // Ignores indexes out of range and the last stack index; for example with 5 stacks and
        // last index 4, only 0 to 3 switch.
        if (nextStackIndex < 0 || nextStackIndex >= windowStackManager.getWindowCount()
                || nextStackIndex == windowStackManager.getLastStackIndex()) {
            return;
        }

        ((WindowStackManager) getWindowStackManager()).switchToWindow(nextStackIndex);
    }
}
