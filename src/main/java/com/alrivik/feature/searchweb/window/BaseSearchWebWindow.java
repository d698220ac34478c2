/*
 * Abstract base for search result windows. It holds the presenter, the load source, page-load and
 * night-mode flags, and lazily built gesture and guide helpers, plus a page layer and an optional
 * AI agent float panel. Web views, the address bar and navigation are left to subclasses. The
 * constructor must set the presenter before initWindow and initPageLayer, because building the
 * gesture handler and reading the gesture setting both go through getPresenter. Page start and
 * finish callbacks update the loading flags, notify the presenter and tag the web container with
 * crash-recovery and active-window identifiers. Night mode changes made during a load are held
 * back until the page finishes.
 */
package com.alrivik.feature.searchweb.window;

import app.context2.ActivityTracker;
import com.alrivik.ui.base.environment.windowmanager.NavigableWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.aiagenttask.AiAgentTaskFloatPanel;
import com.alrivik.feature.webwindow.WebSwipeGestureHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter;
import com.alrivik.feature.webwindow.guide.GuideManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import wellevex.WelleVex2CloseClickListener;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;
import app.stat4.PageIdentity;
import app.stat4.PageTrackerHost;
import statusbar.StatusBarController;

public abstract class BaseSearchWebWindow extends Contract.View implements PageTrackerHost, NavigableWindow,
        ActivityTracker.AppStateListener {
    private GuideManager guideManager;
    private SearchWebPresenter presenter;
    private WebViewHolder pictureViewerHelper;
    private WebSwipeGestureHandler gestureManager;
    private WebPageLayer webPageLayer;
    /**
     * Compared with LOAD_FROM_CRASH_RECOVERY to decide the is_crash_recovery_page tag; it can be
     * replaced later through setLoadFromWhere.
     */
    private int loadFromWhere = WebWindowParams.SOURCE_DEFAULT_0;
    private String completeUrl;
    private int searchSource;
    private int currentIndex;
    private int stackIndex;
    /**
     * Set to true only when a page with a valid URL finishes, and never cleared in this class.
     * Once true, the window no longer counts as a crash-recovery page, and each later
     * onPageStarted re-tags the container.
     */
    private boolean pageFinished = false;
    /**
     * True from onPageStarted until onPageFinished; while it is true, setNightModeEnable only
     * records the request.
     */
    private boolean pageLoading = false;
    /**
     * Set when night mode changed during a load; onPageFinished consumes it and applies
     * nightModeEnabled to the wrapper.
     */
    private boolean nightModePending = false;
    /**
     * Starts as true, so a first setNightModeEnable(true) returns early and touches no wrapper.
     */
    private boolean nightModeEnabled = true;
    private boolean destroyed = false;
    private String extJs;
    private String customizePageId = "";
    private String customizePageBizId = "";
    //窗格创建总数
    private int windowCount;
    /**
     * Captured while the window is being constructed and exposed unchanged through
     * getWinCreateTimeStamp.
     */
    private long winCreateTimeStamp = System.currentTimeMillis();
    /**
     * Stays null until showFloatPanel first runs; until then the update, dismiss, restore and
     * theme paths skip it.
     */
    private AiAgentTaskFloatPanel floatPanel;
    public BaseSearchWebWindow(Context context, SearchWebPresenter searchWebPresenter, int loadFromWhere) {
       // Opens with no initial URL and with needSetData false, leaving the subclass's initWindow
       // to handle that case.
       this(context, searchWebPresenter, loadFromWhere, null, false);
    }

    public BaseSearchWebWindow(Context context, SearchWebPresenter searchWebPresenter, int loadFromWhere, String url, boolean needSetData) {
        super(context);
        this.loadFromWhere = loadFromWhere;
        setPresenter(searchWebPresenter);
        // The override below forwards false whatever is passed, so swipe gestures on the window
        // itself stay off.
        setEnableSwipeGesture(false);
        // Created before initWindow so that subclass setup can already reach it through
        // getPictureViewerHelper.
        pictureViewerHelper = new WebViewHolder();
        initWindow(url, needSetData);
        initPageLayer();
    }

    protected abstract void initWindow(String url, boolean needSetData);

    public abstract WebViewWrapper getWebViewWrapper();

    public abstract WebViewWrapper getFocusWebViewWrapper();

    public abstract AddressBar getAddressBar();

    public abstract AddressBarPresenter getAddressBarPresenter();

    public abstract BaseContentContainer getContentContainer();

    public abstract void onBindView(View view);

    public abstract void onAttachUrl(String url);

    public abstract String getForwardUrl();


    public abstract void onWebViewStateChanged(int state);

    @Override
    public abstract void setAddressBarForegroundColor(int color);

    /** The search windows' bar has no colour animation: the colour is applied at once (GUESS). */
    @Override
    public void animateAddressBarForeground(int color, int duration) {
        setAddressBarForegroundColor(color);
    }

    public abstract int getAddressBarTypeFor(String url);

    public abstract void loadUrlWithOptions(String url, int flags,
                                     boolean showProgress,
                                     String traceId,
                                     boolean isLoadInNewWindow);

    public abstract boolean isUrlAllowed(String url);

    public abstract void onContentTouchEvent(MotionEvent event);

    public abstract boolean canGoBack();

    public abstract void goBack();

    @Override
    public abstract PageIdentity getCurUtPage();
    protected void updateWindowState() {
        // The value is "1" only while no valid page has finished and the window was loaded from
        // crash recovery. For example, a recovered window reports "1" until its first valid
        // onPageFinished, and "0" from then on.
        updateWebContainerIdentify("is_crash_recovery_page", isCrashRecoverPage() ? "1" : "0");
        // Identity comparison with the window manager's current window; any other window, or none,
        // yields "0".
        updateWebContainerIdentify("is_active_window", getPresenter().getWindowManager().getCurrentWindow() != this ? "0" : "1");
    }
    private boolean isCrashRecoverPage() {
        return !pageFinished && getLoadFromWhere() == WebWindowParams.LOAD_FROM_CRASH_RECOVERY;
    }

    private void updateWebContainerIdentify(String key, String value) {
        // Without a wrapper the tag is dropped, and nothing retries it later.
        if (getWebViewWrapper() == null)
            return;
        getWebViewWrapper().setIdentify(key, value);
        new StringBuilder("updateWebContainerIdentify.[").append(key).append("], value = [").append(value)
                .append("] hashCode is ").append(hashCode()).append(" url:").append(getUrl());
    }

    public void onPageStarted(String url, Bitmap icon) {
        pageLoading = true;
        // The first load does not re-tag here; only loads after a finished valid page refresh both
        // identifiers.
        if (pageFinished) {
            updateWindowState();
        }
        getPresenter().onPageStarted(url, icon);
    }

    @Override
    public void onForegroundStateChanged(boolean on) {
        getPresenter().onForegroundStateChanged(on);
    }

    /**
     * The page content scrolled to (l, t); SearchWebWindow moves its address bar and bar shadow
     * with it. Nothing in the base window reacts.
     */
    public void onScrollChanged2(int l, int t) {
    }

    /**
     * The same content-scroll hook under the name SGIWebWindow overrides; by default it is passed
     * to {@link #onScrollChanged2(int, int)}, so a call through this name reaches either window.
     */
    public void onScrollChanged3(int l, int t) {
        // Delegating keeps subclasses that override only onScrollChanged2 reachable through either
        // name.
        onScrollChanged2(l, t);
    }

    public abstract boolean isShowingErrorPage();


    protected WebSwipeGestureHandler getGestureManager() {
        // Built on first use, with its host and close listener bound to this window and the
        // presenter current at that moment. This is why the presenter must be set before
        // initPageLayer calls this.
        if (gestureManager == null) {
            gestureManager = new WebSwipeGestureHandler(getContext());
            gestureManager.setHost(new SearchWebGestureHost(this));
            gestureManager.setCloseClickListener(new WelleVex2CloseClickListener(getPresenter(), this));
        }
        return gestureManager;
    }

    protected GuideManager getGuideManager() {
        if (guideManager == null) {
            guideManager = new GuideManager();
        }
        return guideManager;
    }

    public void setDisableLongPressEvent(boolean isDisable) {
        // Only the main content view is null-checked; getContentContainer itself must return a
        // container.
        if (getContentContainer().getMainContentWebView() != null) {
            getContentContainer().getMainContentWebView().setDisableLongPressEvent(isDisable);
        }
    }

    @Override
    public boolean canGoForward() {
        // Assumes the focus wrapper is non-null, whereas pruneForwardHistory checks it first.
        return getFocusWebViewWrapper().canGoForward();
    }

    @Override
    public void goForward() {
        getFocusWebViewWrapper().goForward();
    }

    /** Drops the pages after the current one, as WebWindow.pruneForwardHistory does for its web view. */
    public void pruneForwardHistory() {
        if (getFocusWebViewWrapper() != null && getFocusWebViewWrapper().canGoForward()) {
            getFocusWebViewWrapper().stopLoading();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Uses the field directly, so setPresenter must have run. The active-window tag is
        // re-evaluated on every visibility change so it follows the window manager's current
        // window.
        presenter.onWindowVisibilityChanged(this, visibility);
        updateWebContainerIdentify("is_active_window", getPresenter().getWindowManager().getCurrentWindow() != this ? "0" : "1");
    }

    @Override
    public void setDisableWebMenu(boolean isDisable) {
        if (getContentContainer().getMainContentWebView() != null) {
            getContentContainer().getMainContentWebView().setDisableWebMenu(isDisable);
        }
    }

    @Override
    public void setDisableWebMenuOnce(boolean isDisable) {
        if (getContentContainer().getMainContentWebView() != null) {
            getContentContainer().getMainContentWebView().setDisableWebMenuOnce(isDisable);
        }
    }

    @Override
    public boolean supportRecovery() {
        return true;
    }

    @Override
    public String getTitle() {
        if (getContentContainer().getMainContentWebView() != null) {
            return getContentContainer().getMainContentWebView().getTitle();
        }
        // Returns an empty string rather than null when there is no main content view; getUrl does
        // the same.
        return "";
    }

    @Override
    public String getUrl() {
        if (getContentContainer().getMainContentWebView() != null) {
            return getContentContainer().getMainContentWebView().getUrl();
        }
        return "";
    }

    @Override
    public String getAddressBarUrl() {
        return getAddressBar().getUrl();
    }

    protected abstract void onResetWebView();

    protected void resetPageLayer() {
        // The subclass resets its web view first, then the page layer is hidden.
        onResetWebView();
        getWebPageLayer().setLayerVisible(false);
    }

    protected void initPageLayer() {
        webPageLayer = new WebPageLayer(getContext());
        // The layer starts invisible. Its gesture state is synced from the presenter before the
        // handler is attached, and it is added to the window last.
        webPageLayer.setVisibility(INVISIBLE);
        webPageLayer.setEnableSourceDelegateDispatchTouchEvent(true);
        webPageLayer.setEnableScroll(false);
        webPageLayer.setEnableShrinkAddressBarByTouchEvent(false);
        updateGestureState();
        webPageLayer.setGestureManager(getGestureManager());
        addLayer(webPageLayer);
    }

    public void updateGestureState() {
        if (getGestureManager() != null) {
            // Mirrors the presenter's current setting on every call; refreshAddressBar repeats
            // this after each tool bar update.
            if (getPresenter().isGestureEnabled()) {
                getGestureManager().setEnableGesture(true);
            } else {
                getGestureManager().setEnableGesture(false);
            }
        }
    }


    public void refreshAddressBar() {
        if (getAddressBar() != null) {
            getAddressBar().updateToolBar(getAddressToolBarType(), AddressBarConfigs.getConfig());
        }
        updateGestureState();
    }

    @Override
    public void onIncognitoModeChanged(boolean on) {
        if (getWebPageLayer() != null) {
            getWebPageLayer().onIncognitoModeChanged(on);
        }
    }


    protected int getAddressToolBarType() {
        // Window type 5 selects tool bar type 9; every other type selects 10.
        return getPresenter().getWindowType() == 5 ? 9 : 10;
    }
    public void onPageFinished(String url) {
        // The loading flag is cleared before the presenter callback, so a setNightModeEnable call
        // made from inside that callback applies at once instead of being deferred.
        pageLoading = false;
        getPresenter().onPageFinished(url);
        setPageFinishedFlag(url);
        // night mode changes made while loading are applied once the page has finished
        if (nightModePending) {
            nightModePending = false;
            // Only the latest requested value is applied. For example, if night mode starts
            // enabled and is switched off and back on during a load, it ends enabled with a single
            // pair of wrapper calls here.
            boolean nightMode = nightModeEnabled;
            WebViewWrapper wrapper = getWebViewWrapper();
            if (wrapper != null) {
                wrapper.setEnableNightMask(nightMode);
                wrapper.setEnableNightMode(nightMode);
            }
        }
    }

    private void setPageFinishedFlag(String url) {
        // A finish with an invalid URL leaves the flag as it was.
        if (URLUtil.isValidUrl(url)) {
            pageFinished = true;
        }
    }

    public WebPageLayer getWebPageLayer() {
        return webPageLayer;
    }

    public void setSearchSource(int searchSource) {
        this.searchSource = searchSource;
        // getAddressBar is assumed non-null here, unlike in setAddressBarSearchText.
        getAddressBar().setSearchSource(getSearchSource());
    }

    public int getSearchSource() {
        return searchSource;
    }

    @Override
    public void onThemeChanged() {
        // The gesture handler is re-themed before the window itself; the float panel, if created,
        // is re-themed afterwards and its animation restarted when visible.
        if (getGestureManager() != null) {
            getGestureManager().onThemeChanged();
        }
        super.onThemeChanged();
        if (floatPanel != null) {
            floatPanel.onThemeChanged();
            floatPanel.playLottieIfVisible();
        }
    }

    @Override
    public void changeStatusBarTheme(StatusBarController statusBarController) {
        // A null controller, the window's own controller, or a controller whose status bar is
        // hidden all fall back to the window's own status bar parameters.
        if (statusBarController == null) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }
        if (statusBarController == mStatusBarParam) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }
        if (!statusBarController.statusBarShown) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }
        // A controller whose context is not an Activity is ignored entirely, and nothing is
        // applied.
        if (!(statusBarController.getContext() instanceof Activity)) {
            return;
        }
        // backgroundColor 2 copies the enabled state from the window's own parameters, 1 enables
        // the controller, and any other value disables it.
        if (statusBarController.backgroundColor == 2) {
            statusBarController.setEnabled(mStatusBarParam.isEnabled());
        } else if (statusBarController.backgroundColor == 1) {
            statusBarController.setEnabled(true);
        } else {
            statusBarController.setEnabled(false);
        }
        super.changeStatusBarTheme(statusBarController);
        String colorStr = statusBarController.themeName;
        // With an empty themeName, the status bar view keeps whatever the superclass call set.
        if (TextUtils.isEmpty(colorStr)) {
            return;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; that
            // exception is swallowed, and the view keeps its colour.
            int color = Color.parseColor(colorStr);
            if (mStatusBarView != null) {
                mStatusBarView.setBackgroundColor(color);
            }
        } catch (Exception e) {
        }
    }

    public void updateFloatPanel(String text, boolean yellowDotShow, boolean redDotShow, boolean playAnim) {
        // A dismissed panel stays non-null but is not visible, so updates are skipped until
        // restoreFloatPanel shows it again.
        if (floatPanel != null && floatPanel.getVisibility() == View.VISIBLE) {
            floatPanel.updateTitle(text, yellowDotShow, redDotShow, playAnim);
        }
    }

    public void showFloatPanel(String traceId, int initXMargin, int initYMargin, String ttid) {
        // The panel is created only once, and later calls ignore their trace id, ttid and margins.
        // The initial Y margin is 80 dp when initYMargin is 0, otherwise initYMargin plus 40 dp.
        // For example, an initYMargin of 20 gives 60 dp.
        if (floatPanel == null) {
            floatPanel = new AiAgentTaskFloatPanel(getContext(), traceId, ttid);
            int displayMode = ResourceUtil.sDisplayMode;
            floatPanel.setMinMarginY(DimenUtil.dpToPx(30.0F));
            floatPanel.setInitMinMarginY(DimenUtil.dpToPx(initYMargin == 0 ? 80 : initYMargin + 40));
            floatPanel.setInitMinMarginX(DimenUtil.dpToPx(initXMargin));
            addLayer(floatPanel);
        }
    }

    public void dismissFloatPanel() {
        if (floatPanel != null) {
            // The instance is kept, so restoreFloatPanel can show the same panel again.
            floatPanel.dismiss();
        }
    }

    public void restoreFloatPanel() {
        if (floatPanel != null && floatPanel.getVisibility() != View.VISIBLE) {
            floatPanel.show();
        }
    }


    public void setDestroyIfNeed(boolean destroy) {
        destroyed = destroy;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public void setNightModeEnable(boolean enable) {
        // A repeat of the current value returns without touching the wrapper or the pending flag.
        if (nightModeEnabled == enable) {
            return;
        }
        nightModeEnabled = enable;
        // While a page loads, the change is only recorded; onPageFinished applies it.
        if (pageLoading) {
            nightModePending = true;
            return;
        }
        // Applying the change now makes any earlier deferred change obsolete.
        nightModePending = false;
        WebViewWrapper wrapper = getWebViewWrapper();
        if (wrapper != null) {
            wrapper.setEnableNightMask(nightModeEnabled);
            wrapper.setEnableNightMode(nightModeEnabled);
        }
    }

    @Override
    public SearchWebPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not a SearchWebPresenter makes this cast throw ClassCastException.
        this.presenter = (SearchWebPresenter) presenter;
    }

    protected void setLoadFromWhere(int loadFromWhere) {
        this.loadFromWhere = loadFromWhere;
    }

    protected int getLoadFromWhere() {
        return loadFromWhere;
    }


    public void setCompleteUrl(String completeUrl) {
        this.completeUrl = completeUrl;
    }

    public boolean isCurrentWindow() {
        return getPresenter().getWindowManager().getCurrentWindow() == this;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    public void setExtJs(String extJs) {
        this.extJs = extJs;
    }

    public String getExtJs() {
        return extJs;
    }

    public WebViewHolder getPictureViewerHelper() {
        return pictureViewerHelper;
    }

    /** The window stack the window is opened in (SearchWindowOpener sets it as WebWindow's). */
    public void setStackIndex(int index) {
        this.stackIndex = index;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCustomizePageId(String customizePageId) {
        this.customizePageId = customizePageId;
    }

    public String getCustomizePageId() {
        return customizePageId;
    }

    public String getCustomizePageBizId() {
        return customizePageBizId;
    }

    @Override
    public void setEnableSwipeGesture(boolean enable) {
        // The argument is ignored, so callers cannot switch window swipe gestures on.
        super.setEnableSwipeGesture(false);
    }

    public void setWindowCount(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public void setCustomizePageBizId(String customizePageBizId) {
        this.customizePageBizId = customizePageBizId;
    }

    public long getWinCreateTimeStamp() {
        return winCreateTimeStamp;
    }

    public void setAddressBarSearchText(String state) {
        AddressBar addressBar = getAddressBar();
        if (addressBar == null) {
            return;
        }
        AddressBarPresenter addressBarPresenter = getAddressBarPresenter();
        if (addressBarPresenter == null) {
            return;
        }
        // The address bar is checked but not used; only its presenter receives the text.
        addressBarPresenter.setSearchText(state);

    }

    public void setIsForceEnableLoading(boolean isForceEnableLoading) {
        // A null presenter turns this into a no-op.
        if (presenter != null) {
            presenter.setIsForceEnableLoading(isForceEnableLoading);
        }

    }
}
