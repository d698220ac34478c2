/*
 * Drives a search web window for the window manager: the view comes in through setWindow and the
 * params through setExtras, then web view callbacks update history, stats, the loading layer and
 * page-jump handling. History is written straight to historyFeature or sent as an ADD_HISTORY
 * message. Traceless windows skip it, and during a restore the entry waits in pendingInfo until
 * flushPending. A separate WebWindow serves openUrl and loadUrl; it is held weakly and filled by
 * canPrefetch through a synchronous GET_WEB_WINDOW message. Teardown runs through onDestroy,
 * reached from exitWindow, onExit and window state changes.
 */
package com.alrivik.feature.searchweb.window;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.alrivik.business.channel.LinkMonitorHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.feature.feedback.sitereport.SiteReportHelper;
import com.alrivik.feature.livechat.tts.TtsWindowHelper;
import com.alrivik.feature.searchpage.main.SearchFeatureSwitch;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.webview.features.HistoryFeature;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.webturbo.pagejump.PageJumpListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.WebTabInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WindowBackForwardCache;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockHelper;
import com.alrivik.perception.base.stat.business.PageRTStatHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.AccountHomeUrlChecker;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import cms.PelreTo;
import search.trace.WebCoreTiming;
import app.loading.LoadingLayerCache;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import app.stat4.PageIdentity;
import app.stat4.SafeUrlEncoder;
import app.talranor.WebTurboManager;
import app.search.window.SearchSwitchPageStyleConfig;
import settings.SettingsManager;
import statdispatch.StatDispatcher;
import window.switchlog.WindowSwitchLogger;
import app.util5.StringUtils2;
import app.velreria.params.VelreRiaParams;
import useragent.UserAgentEncoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 实现SearchWebPresenter接口
 */
public abstract class BaseSearchWebPresenter implements SearchWebPresenter, PageJumpListener.PageJumpHost {
    /**
     * The window view, set by setWindow. setSearchText, setLoadingVisible, getWebViewId and others
     * use it with no null check, so setWindow must come first.
     */
    private Contract.View contractView;
    protected WindowManager2 windowManager;
    /**
     * Window params read through VelreRiaParams for the exit animation, loading, gesture and
     * recovery flags; null until setExtras.
     */
    private HashMap<String, String> extras;
    /**
     * When set, updateLoadingState attaches the loading layer even without the
     * W_ENTER_QUARK_LOADING param.
     */
    private boolean forceLoading;

    private String searchText;
    private PageSpeedTracker speedTracker;
    private HistoryFeature historyFeature;
    /**
     * Held weakly so this presenter does not keep the WebWindow alive. Only canPrefetch fills it,
     * so openUrl and loadUrl do nothing until canPrefetch has found a window.
     */
    private WeakReference<WebWindow> windowRef;
    // 由各个子类自己实现
    protected PageJumpListener pageJumpHandler;
    private Map<String, String> recoveryInfo;
    private String traceId;
    private String pageId;
    /**
     * URL from the previous recordPageStat call, sent as the ref of the next page; empty before
     * the first call.
     */
    private String referrer = "";
    /**
     * While true, onTitleReceived parks its title and URL in pendingInfo instead of writing
     * history.
     */
    private boolean restoring = false;
    /**
     * The single history entry held back during a restore. onUrlChanged keeps it current, and
     * flushPending writes it and clears it.
     */
    private PendingPageInfo pendingInfo = null;
    private PresenterListener listener;
    /**
     * Starts true; only setLoadingVisible changes it, and isProgressVisible reads it.
     */
    private boolean progressVisible = true;
    /**
     * Keeps the loading layer from being attached twice; clearLoadingLayer hides the layer and
     * resets this flag.
     */
    private boolean layerShown = false;

    private class PendingPageInfo {
        String url;
        String title;
    }

    /**
     * Nav timing starts here and again for each search URL given to setSearchText. The trace id
     * that getTraceId creates here stays the root trace id for this presenter.
     */
    public BaseSearchWebPresenter(WindowManager2 windowManager2) {
        new ArrayList<>();
        windowManager = windowManager2;
        speedTracker = new PageSpeedTracker();
        historyFeature = new HistoryFeature();
        speedTracker.markNavStart();
        // createPageJumpHandler runs before any subclass field initializer, so an implementation
        // must not read subclass fields. It must not return null either, because setHost is called
        // on the result.
        pageJumpHandler = createPageJumpHandler();
        pageJumpHandler.setHost(this);
        TraceHelper.startRootTrace(getTraceId());
    }

    protected abstract PageJumpListener createPageJumpHandler();

    /**
     * Reports page speed first. Then it pops the window if it is on top, or removes it from the
     * stack if not. With search web off the presenter is destroyed, and onDestroy sends the TTS
     * destroy itself; with search web on, only the TTS destroy is sent here.
     */
    private void exitWindow(boolean withAni) {
        speedTracker.reportSpeed();
        if (windowManager.getCurrentWindow() == contractView.getAbsWindow()) {
            windowManager.popWindow(withAni);
        } else {
            windowManager.removeWindow(contractView.getAbsWindow(), true);
        }
        if (!SearchWebInterceptor.isSearchWebEnabled()) {
            onDestroy();
        }
        if (SearchWebInterceptor.isSearchWebEnabled()) {
            TtsWindowHelper.sendAiSearchDestroy(getWebViewId());
        }
    }

    /**
     * A null view or null window counts as not traceless.
     */
    private boolean isTraceless() {
        return contractView != null
                && contractView.getAbsWindow() != null
                && contractView.getAbsWindow().isTracelessModel();
    }

    /**
     * Drops the ignore_inputhis query param so history entries and ADD_HISTORY messages carry URLs
     * without it; blank or null URLs pass through unchanged.
     */
    private String normalizeUrl(String url) {
        if (StringUtils2.isNotBlank(url)) {
            url = URLUtil.removeParam(url, "ignore_inputhis");
        }
        return url;
    }

    /** Scrolls the focused page back to its top (WebController's SCROLL_TO_TOP). */
    @Override
    public void scrollToTop() {
        if (!(contractView instanceof BaseSearchWebWindow)) {
            return;
        }
        WebViewWrapper webView = ((BaseSearchWebWindow) contractView).getFocusWebViewWrapper();
        if (webView != null && webView.getBrowserWebView() != null) {
            webView.getBrowserWebView().pageUp(true);
        }
    }

    /**
     * Goes back in the view's web history when it can. Otherwise the window exits, with animation
     * only if the extras set W_EXIT_ANI (default false).
     */
    @Override
    public void goBack() {
        if (contractView == null) {
            return;
        }
        if (contractView.canGoBack()) {
            contractView.goBack();
        } else {
            exitWindow(VelreRiaParams.getBooleanParam(extras, "W_EXIT_ANI", false));
        }
    }

    /**
     * Does nothing while the cms switch is off; the switch defaults to on. Progress visibility
     * comes from W_ENTER_PROGRESS_LOADING, which defaults to true only when sgi search web is off.
     * The full loading layer is shown only for a SearchWebWindow view, and only when forced or
     * requested by W_ENTER_QUARK_LOADING. It is attached once until clearLoadingLayer runs.
     */
    @Override
    public void updateLoadingState() {
        if (PelreTo.getBoolean("cms_quark_search_to_page_enable", true)) {
            setLoadingVisible(VelreRiaParams.getBooleanParam(extras,
                    "W_ENTER_PROGRESS_LOADING",
                    !SgiSearchUrlHelper.isSearchWebEnabled()));
            if ((forceLoading
                    || VelreRiaParams.getBooleanParam(extras, "W_ENTER_QUARK_LOADING", false))
                    && getContractView() instanceof SearchWebWindow && !layerShown) {
                layerShown = true;
                LoadingLayerCache.getInstance().attachLayer(getContractView().getLayerContainer());
            }
        }
    }

    public Contract.View getContractView() {
        return contractView;
    }

    /** The window this presenter drives (the name the SGI and feed presenters use). */
    public Contract.View getView() {
        return getContractView();
    }

    @Override
    public int getAddressBarHeight() {
        // The toolbar style is applied on every call, before the height is read.
        SmartBlockHelper.applyToolbarStyle();
        return AddressBarConfigs.getHeight();
    }

    @Override
    public boolean isWindowAvailable() {
        // Always reports false in this base class.
        return false;
    }

    @Override
    public boolean hasRecoveryInfo() {
        // Answered from the extras, not from the map given to setRecoveryInfo.
        return VelreRiaParams.isWindowBehind(extras);
    }

    @Override
    public boolean isSlidingBackToHomepage() {
        return SettingsManager.getInstance().getBoolean("setting_sliding_back_to_homepage", true);
    }

    /**
     * Sends the URL to several stat sinks, then sets page properties: the encoded URL, the
     * previous page as ref, and the encoded user agent. Example: after page A and then page B, B's
     * ref is A and the next page's ref will be B.
     */
    @Override
    public void recordPageStat(boolean isMainFrame, String url, PageIdentity pageIdentity) {
        StatDispatcher.getInstance().record(url);
        PageRTStatHelper.reportWebPageShow(url);
        UtStatReporter.onPageShow(pageIdentity, false);
        WindowSwitchLogger.logLoadUrl(url);
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("h5url", SafeUrlEncoder.encodeUrl(url));
        extraMap.put("ref", SafeUrlEncoder.encodeUrl(referrer));
        extraMap.put("ua", UserAgentEncoder.encode(UserAgentManager.getInstance().getUserAgent()));
        StatAgent.updatePageProperties(pageIdentity, extraMap);
        referrer = url;
    }

    @Override
    public void onWindowChanged(AbsWindow absWindow, int i) {

    }

    @Override
    public void onPause() {
        speedTracker.markContentReady();
    }

    @Override
    public void hideProgress() {
    }

    /**
     * Does nothing unless canPrefetch has cached a WebWindow that is still alive.
     */
    @Override
    public void loadUrl(String url) {
        if (windowRef != null) {
            WebWindow window = windowRef.get();
            if (window != null) {
                window.loadUrl(url);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The web view's current URL is passed as the source. Returns false once onDestroy has
        // dropped the handler.
        return pageJumpHandler != null && pageJumpHandler.shouldIntercept(view.getUrl(), url);
    }

    @Override
    public void onWebViewDetached(String url) {
        speedTracker.markFirstPaint();
    }


    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    public int getWebViewId() {
        return contractView.getWebViewId();
    }

    @Override
    public void onDisplayChange(boolean displayModeChange) {
        windowManager.updateDisplay(true);
    }

    @Override
    public void onUrlChanged(WebView webView, String title) {
        // 开了无痕或者webview url为sgiUrl，不更新历史记录
        if (isTraceless() || SgiSearchUrlHelper.getSgiUrl().equals(webView.getUrl())) {
            return;
        }
        // The original URL is normalized unless it is the sgi URL; in that case the current URL
        // stands in for it.
        String url = normalizeUrl(webView.getUrl());
        if (SearchFeatureSwitch.isExcludedUrl(url)) {
            return;
        }

        String originalUrl = webView.getOriginalUrl();

        String oriUrl = url;
        if (!SgiSearchUrlHelper.getSgiUrl().equals(originalUrl)) {
            oriUrl = normalizeUrl(originalUrl);
        }

        // A held restore entry is moved to this title and URL, so flushPending writes the latest
        // page rather than the first.
        if (pendingInfo != null) {
            pendingInfo.title = title;
            pendingInfo.url = url;
        }
        // The message goes out only when the title and both URLs are non-empty and the URL is not
        // about:sm_search.
        if (!StringUtils2.isEmpty(title) && !StringUtils2.isEmpty(url) && !StringUtils2.isEmpty(oriUrl)
                && !"about:sm_search".equals(url)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.ADD_HISTORY, 0, 0, new String[]{title, url, oriUrl});
        }
    }

    /**
     * Acts only when finish is false. An empty title falls back to the URL. During a restore the
     * entry is held and the address bar is left alone. Otherwise history gets the normalized URL,
     * and a BaseSearchWebWindow's address bar shows the URL's q param.
     */
    @Override
    public void onTitleReceived(WebView webView, String url, boolean finish) {
        if (!finish) {
            if (isTraceless()) {
                return;
            }
            String title = webView.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = url;
            }
            if (restoring) {
                //恢复状态时，延迟添加历史记录
                pendingInfo = new PendingPageInfo();
                pendingInfo.title = title;
                pendingInfo.url = url;
                return;
            }
            historyFeature.addHistory(title, normalizeUrl(url));
            if (contractView.getAbsWindow() instanceof BaseSearchWebWindow) {
                ((BaseSearchWebWindow) contractView.getAbsWindow()).setAddressBarSearchText(AccountHomeUrlChecker.getUrlQueryParam(url, "q"));
            }
        }
    }

    /**
     * Tells the page-jump handler about the new query, restarts nav timing only for a search URL,
     * and shows the text in a BaseSearchWebWindow's address bar.
     */
    @Override
    public void setSearchText(String searchText, boolean isSearchUrl) {
        this.searchText = searchText;
        if (pageJumpHandler != null) {
            pageJumpHandler.onQueryChanged(searchText, false);
        }
        if (isSearchUrl) {
            speedTracker.markNavStart();
        }
        if (contractView.getAbsWindow() instanceof BaseSearchWebWindow) {
            ((BaseSearchWebWindow) contractView.getAbsWindow()).setAddressBarSearchText(searchText);
        }
    }

    @Override
    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    @Override
    public void setRecoveryInfo(Map<String, String> info) {
        // Null clears the info; any other map is stored as given.
        if (null == info) {
            recoveryInfo = null;
        } else {
            recoveryInfo = info;
        }
    }

    public String getAddressBarUrl() {
        return contractView.getAddressBarUrl();
    }

    public void setWindow(Contract.View window) {
        this.contractView = window;
    }

    @Override
    public void onReceiveError(String url, int errorCode, String description) {
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public Map<String, String> getRecoveryInfo() {
        return recoveryInfo;
    }

    @Override
    public String getTraceId() {
        // Created lazily once and then kept, so every trace id from this presenter matches the
        // root trace started in the constructor.
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
        }
        return traceId;
    }

    @Override
    public com.alrivik.ui.base.environment.windowmanager.WindowManager2 getWindowManager() {
        return windowManager;
    }

    @Override
    public boolean openUrl(String url) {
        // Needs the WebWindow cached by canPrefetch; without it nothing happens and false is
        // returned.
        WebWindow window = null;
        if (windowRef != null) {
            window = windowRef.get();
        }

        if (window != null) {
            // The window is pushed at the current stack index, without animation, before its tab
            // URL is set.
            window.setStackIndex(windowManager.getCurrentStackIndex());
            windowManager.pushWindow(window, false);
            WebTabInfo tabInfo = window.getPresenter().getTabInfo();
            if (tabInfo != null) {
                tabInfo.setUrl(url);
            }
            // Returns true only when a preloaded page for this URL was switched in, and then the
            // progress bar is hidden. A fresh search load returns false.
            boolean loaded = window.canUsePrefetch(url) && window.switchToPreloaded(url, true, searchText);
            if (loaded) {
                window.hideProgressBar();
            } else {
                window.loadSearchUrl(url, true, searchText);
            }
            return loaded;
        }
        return false;
    }

    @Override
    public void onContextMenuShow() {
        //do nothing
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // Only hiding touches the view; true does not show the bar, it only changes what
        // isProgressVisible reports.
        progressVisible = visible;
        if (!visible) {
            contractView.hideProgressBar();
        }
    }

    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public void onWebEvent(WebView webView, int i, Object data) {
        // Every event code reaches the link monitor first, when the view is a BaseSearchWebWindow
        // with a web view wrapper; codes other than those handled below do nothing more.
        if (contractView != null && contractView.getAbsWindow() instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow searchWebWindow = (BaseSearchWebWindow) contractView.getAbsWindow();
            if (searchWebWindow.getWebViewWrapper() != null) {
                LinkMonitorHelper.onWebEvent(i, data, searchWebWindow.getWebViewWrapper().getUCExtentsion());
            }
        }
        // Code 20 takes effect only for a Map carrying linkId. That linkId is tied to this web
        // view's hash, the trace id and the web view id, and web core init timings are recorded.
        if (i == 20) {
            if (data != null && data instanceof Map) {
                Map<String, String> scMap = (Map<String, String>) data;
                if (scMap.containsKey("linkId")) {
                    WebViewTraceIds.registerIds(scMap.get("linkId").toString(), webView.hashCode(), getTraceId(), getWebViewId());
                    if (contractView != null && contractView.getAbsWindow() instanceof BaseSearchWebWindow) {
                        BaseSearchWebWindow searchWebWindow = (BaseSearchWebWindow) contractView.getAbsWindow();
                        if (searchWebWindow.getWebViewWrapper() != null) {
                            WebCoreTiming.recordCoreInfo(getWebViewId(), System.currentTimeMillis(),
                                    searchWebWindow.getWebViewWrapper().getInitEntry(),
                                    searchWebWindow.getWebViewWrapper().getInitTimeStamp(),
                                    searchWebWindow.getWebViewWrapper().getInitFinishedTimeStamp());
                        }
                    }
                }
            }
        } else if (i == 7) {
            //清理掉loading 图层
            clearLoadingLayer();
            // The layer has already been cleared by this point, so it goes even when the event has
            // no id. Only an event with an id updates the page-jump handler and marks the page
            // start.
            HashMap<String, Object> dataInfo = (HashMap<String, Object>) data;
            String documentId = (String) dataInfo.get("id");
            if (TextUtils.isEmpty(documentId)) {
                return;
            }
            String url = (String) dataInfo.get("url");
            if (pageJumpHandler != null) {
                pageJumpHandler.onUrlChanged(url);
            }
            speedTracker.markPageStart();
        } else if (6 == i) {
            //0.1 秒以后清理掉loading 图层
            ThreadManager.postDelayed(2, this::clearLoadingLayer, 100L);
        } else if (4 == i) {
            // Code 4 re-runs updateLoadingState. Because layerShown guards it, this cannot attach
            // the layer a second time.
            updateLoadingState();
        } else if (107 == i) {
            WebCoreTiming.markRenderReady();
        }
    }

    @Override
    public void onExit() {
        onDestroy();
    }

    @Override
    public boolean canPrefetch(String url) {
        if (windowRef == null) {
            // The message is sent synchronously, so the callback's reference is read just below.
            // If no window comes back, windowRef stays null and the lookup runs again on the next
            // call.
            ValueCallback<WebWindow> callback = webWindow -> windowRef = new WeakReference<>(webWindow);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_WEB_WINDOW, 0, 0, callback);
        }

        WebWindow window = null;
        if (windowRef != null) {
            window = windowRef.get();
        }

        // False when no window was found or the weak reference has been collected.
        if (window != null) {
            return window.canUsePrefetch(url);
        }

        return false;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {
        //do nothing
    }


    /**
     * Hides the layer only if this presenter showed it, and resets the flag so updateLoadingState
     * can show it again.
     */
    public void clearLoadingLayer() {
        if (layerShown && contractView != null) {
            layerShown = false;
            LoadingLayerCache.getInstance().hideLayer(getContractView().getLayerContainer());
        }
    }

    @Override
    public void onContextMenuHide() {
        //do nothing
    }

    /**
     * Returns at once when there is no view. Otherwise it sends the TTS destroy, destroys and
     * forgets the cached WebWindow, and detaches and drops the page-jump handler. It then destroys
     * the view unless the view reports itself destroyed. On a second call the window and handler
     * are already gone.
     */
    void onDestroy() {
        if (contractView == null) {
            return;
        }
        TtsWindowHelper.sendAiSearchDestroy(getWebViewId());
        if (windowRef != null) {
            WebWindow window = windowRef.get();
            if (window != null) {
                window.destroy();
            }
            windowRef.clear();
            windowRef = null;
        }
        if (pageJumpHandler != null) {
            pageJumpHandler.setHost(null);
            pageJumpHandler = null;
        }

        if (contractView != null && !contractView.isDestroyed()) {
            contractView.destroy();
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public View onGetViewBehind(View view) {
        return windowManager.getViewBehind(windowManager.getCurrentWindow());
    }

    @Override
    public void onPageFinished(String url) {
        if (contractView == null) {
            return;
        }
        clearLoadingLayer();
        final int index = windowManager.indexOfWindow(contractView.getAbsWindow());
        // The index notification is sent directly, while the URL notification is posted. The URL
        // notification and the WebTurbo input happen only for a non-empty URL other than
        // ext:lp:home.
        EventDispatcher2.getInstance().sendNotification(NotificationIds.PAGE_FINISHED_INDEX, index, 0, null);
        if (!TextUtils.isEmpty(url) && !url.equals("ext:lp:home")) {
            EventDispatcher2.getInstance().postNotification(NotificationIds.PAGE_FINISHED_URL, 0, 0, url, true);
            WebTurboManager.getInstance().notifyInput(url);
        }
        SearchSwitchPageStyleConfig.getInstance().ensureLoaded();
    }

    @Override
    public void onWindowExitEvent(boolean withAni) {
        exitWindow(withAni);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // A top layer of the view gets the first claim on every key. Back acts on ACTION_UP; its
        // ACTION_DOWN is not consumed here.
        if (contractView != null && contractView.topLayerHandleKeyEvent(keyEvent)) {
            return true;
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte type) {
        // Types 15 and 13 both queue teardown to ThreadManager with type 2 (onDestroy or a
        // DestroyTask) and remove a BaseSearchWebWindow's cached loading layer. Types 1 and 2
        // broadcast a state change, and other types are ignored.
        switch (type) {
            case 15: {
                ThreadManager.post(2, this::onDestroy);
                if (contractView instanceof BaseSearchWebWindow) {
                    LoadingLayerCache.getInstance().removeLayer(getContractView().getLayerContainer());
                }
                break;
            }
            case 1:
            case 2: {
                EventDispatcher2.getInstance().sendEmptyNotification(NotificationIds.WINDOW_STATE_CHANGED);
                break;
            }
            case 13: {
                ThreadManager.post(2, new DestroyTask(BaseSearchWebPresenter.this));
                if (contractView instanceof BaseSearchWebWindow) {
                    LoadingLayerCache.getInstance().removeLayer(getContractView().getLayerContainer());
                }
                break;
            }
        }
    }

    public void setExtras(HashMap<String, String> params) {
        extras = params;
    }

    @Override
    public void setIsForceEnableLoading(boolean b) {
        this.forceLoading = b;
    }

    @Override
    public void reportSite() {
        if (contractView != null) {
            SiteReportHelper siteReportHelper = new SiteReportHelper();
            // Reports the view's URL with type "2"; the success toast is shown right after the
            // report call.
            siteReportHelper.report(contractView.getUrl(), "2", null);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.report_success_tip), 0);
        }
    }

    public interface PresenterListener {

    }

    public PresenterListener getListener() {
        return listener;
    }

    public void setListener(PresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void flushPending() {
        // In a traceless window this returns early and leaves any held entry in place; otherwise
        // the entry is written once and cleared.
        if (isTraceless()) {
            return;
        }
        if (pendingInfo != null) {
            historyFeature.addHistory(pendingInfo.title, normalizeUrl(pendingInfo.url));
        }
        pendingInfo = null;
    }

    @Override
    public void onBackForwardChanged(WebHistoryItem item) {
        // The back-forward cache stack is cleared only when this window is the one on top.
        if (contractView.getAbsWindow() == windowManager.getCurrentWindow()) {
            WindowBackForwardCache.getInstance().clearCurrentStack();
        }
    }

    @Override
    public boolean isProgressVisible() {
        return progressVisible;
    }

    @Override
    public String getSearchText() {
        return searchText;
    }

    @Override
    public String getPageId() {
        // Created lazily; after setPageId with null or an empty string, the next call creates a
        // new id.
        if (TextUtils.isEmpty(pageId)) {
            pageId = UUID.randomUUID().toString();
        }
        return pageId;
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void goForward2() {
        if (contractView != null && ((BaseSearchWebWindow) contractView).canGoForward()) {
            ((BaseSearchWebWindow) contractView).goForward();
        }
    }

    @Override
    public void onResumeState() {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onForegroundStateChanged(boolean foreground) {
    }

    @Override
    public void onWindowVisibilityChanged(BaseSearchWebWindow window, int visibility) {
    }

    @Override
    public boolean isGestureEnabled() {
        return VelreRiaParams.isGestureEnabled(extras);
    }

    /** The window type and the address bar type are one value: the configured bar style. */
    @Override
    public int getWindowType() {
        return getAddressBarType();
    }

    @Override
    public int getAddressBarType() {
        return AddressBarConfigs.getAddressBarType();
    }

    @Override
    public void handleRightButtonClick() {
    }

    /** Same rule as onTitleReceived: only a visit that is not a reload is written to history. */
    @Override
    public void handleVisitedHistory(WebView webView, String url, boolean isReload) {
        onTitleReceived(webView, url, isReload);
    }

    @Override
    public void onShowPopLayer() {
    }

    @Override
    public void onLoadBackgroundUrl(String url) {
    }

    @Override
    public void onLoadError(String url, int errorCode, String description) {
        // Routed through onReceiveError, so a subclass that overrides that method handles both
        // kinds of error.
        onReceiveError(url, errorCode, description);
    }
}
