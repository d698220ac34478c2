/*
 * A FrameLayout that holds a single WebViewWrapper and adds a native error view and a free-copy
 * text menu on top of it. Page, progress, scroll and navigation events arrive through the on…
 * methods and are passed to the ContentContainerCallback whenever one is set. Error handling is
 * split in two. populateErrorPage picks errorState 2 when it can build a diagnosis page and 1
 * otherwise, and onReceivedError shows the native LottieEmptyView only in state 1. The
 * showingErrorPage flag is cleared by new loads, by progress 0 and by reloads, and retryLoad uses
 * it to choose a plain or a plugin-driven reload. setPresenter and setWebCallback must be called
 * before createWebView, and onDestroy leaves webView null.
 */
package com.alrivik.feature.searchweb.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.error.record.WebErrorRecordCache;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.netcheck.StrengthenRefreshPlugin;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import com.alrivik.feature.webwindow.nezha.plugin.preread.QkPreReadPlugin;
import com.alrivik.feature.webwindow.stat.WebStatReporter;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import presenter.BasePresenter;

import cms.CmsUtil;

import app.searchweb.SearchUrlHelper;
import app.fentador.BingHeaderBlocker;
import app.webview.nightmode.WebViewNightModeUtils;

import errorpage.ErrorPageBuilder;
import errorpage.ErrorPageSearchManager;

import webcallback.ContentContainerCallback;
import webcontract.ContentPresenter;
import webcontract.WebViewHost;

import webmenu.WebMenuItems;
import webmenu.WebMenuView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContentWebView extends FrameLayout implements WebViewHost, View.OnLongClickListener {

    /**
     * Set by createWebView or a subclass and cleared by onDestroy; the delayed text-selection task
     * checks it for null before use.
     */
    protected WebViewWrapper webView;
    private String pageRealUrl = null;
    protected ContentPresenter presenter;
    protected ContentContainerCallback containerCallback;
    private LottieEmptyView emptyView;

    private WebMenuView freeCopyMenu;
    protected WebViewClientProvider clientProvider;
    protected IBackForwardListListener backForwardListener;
    /**
     * Set by populateErrorPage and cleared by dismissErrorPage and reloadPage; retryLoad uses it
     * to decide whether a strengthened refresh may run.
     */
    private boolean showingErrorPage = false;
    /**
     * Set to 1 when a strengthened refresh starts and reset to 0 by any non-javascript load; it is
     * reported as a string with error details.
     */
    private int errorRetryCount = 0;
    /**
     * This and errorCode hold the values from the last populateErrorPage call, and showErrorDetail
     * uses them.
     */
    private String errorDescription;
    private int errorCode;
    // 1: native error view, 2: diagnosis error page
    protected int errorState = 1;

    private boolean disableLongPress;
    private boolean disableWebMenu;
    /**
     * Three states: null means nothing is pending, and a set value is used up by the next long
     * press.
     */
    private Boolean disableWebMenuOnce;

    public ContentWebView(Context context) {
        super(context);
    }


    /**
     * presenter and containerCallback are dereferenced here, and clientProvider and
     * backForwardListener are read once, so all of them should be set first. The window ID is this
     * view's hashCode.
     */
    public void createWebView(boolean privateMode) {
        Context context = getContext();
        int windowId = getID();
        WebViewWrapperBuilder builder = new WebViewWrapperBuilder();
        builder.setContext(context);
        builder.setPrivate(privateMode);
        builder.setUseCache(true);
        builder.setWindowId(windowId);
        webView = new WebViewWrapper(builder);
        webView.addPlugin(QkPreReadPlugin.class);
        webView.setWebViewCallback(clientProvider);
        if (presenter.getTextSelectionClient() != null) {
            webView.setTextSelectionClient(presenter.getTextSelectionClient());
        }
        if (webView.getWebViewSetting() != null) {
            webView.getWebViewSetting().setEnabled(false);
        }
        if (presenter.getDownloadListener() != null) {
            webView.setDownloadListener(presenter.getDownloadListener());
        }
        if (presenter.getPictureViewListener() != null) {
            webView.setPictureViewListener(presenter.getPictureViewListener());
        }
        webView.setLongClickListener(this);
        webView.setIBackForwardListListener(backForwardListener);
        // The callback hears of the new web view before it is added to the layout.
        containerCallback.onWebViewCreated(webView);
        addView(webView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * An empty hook; CompassContentWebView overrides it to attach its container.
     */
    public void prepareContainer(String url) {

    }

    /**
     * When the CD parameter fix_preload_page_reloading is 1 (the default), the page was preloaded
     * and its URL is a predict URL, loading stops and the URL is loaded again without
     * "&predict=1". Otherwise, or if that path throws before reloadsuccess is set, a plain
     * reload() runs.
     */
    private void reloadPage() {
        boolean reloadsuccess = false;
        if (CDParamsService.getInstance().getIntParam("fix_preload_page_reloading", 1) == 1
                && webView.isPreloaded()) {
            String url = webView.getUrl();
            if (SearchUrlHelper.isPredictUrl(url)) {
                try {
                    webView.stopLoading();
                    if (url != null) {
                        try {
                            // Every occurrence is removed: "…?q=a&predict=1&x=2" becomes
                            // "…?q=a&x=2", and a URL without the marker is loaded unchanged.
                            url = url.replace("&predict=1", "");
                        } catch (Exception e) {
                        }
                    }
                    webView.loadUrl(url);
                    reloadsuccess = true;
                    try {
                        StatAgent.onEvent("search_perf", "fixreload");
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }
        }
        if (!reloadsuccess) {
            webView.reload();
        }
        // Cleared whichever reload path ran.
        showingErrorPage = false;
    }

    /**
     * The native view is built only in state 1 and only when none is already showing, so repeated
     * errors do not stack views. The container callback and WebErrorRecordCache are told of every
     * error.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (errorState == 1 && emptyView == null) {
            emptyView = new LottieEmptyView(getContext());
            final int width = (int) ResourceUtil.getDimensionPixel(R.dimen.lottie_empty_view_default_width);
            final int height = (int) ResourceUtil.getDimensionPixel(R.dimen.lottie_empty_view_default_height);
            emptyView.setAnimation(
                    "lottie/404/data.json", "lottie/404/day/images",
                    "lottie/404/data.json", "lottie/404/night/images",
                    width, height
            );
            emptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_404));
            String url = getUrl();
            final int type = Network.currentType;
            boolean noNetwork = NetworkUtil.isNoNetwork();
            // The reload button shows only when there is no network and the current URL is http or
            // https.
            if (noNetwork && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                emptyView.showReloadButton();
                WebStatReporter.reportNoNetworkShow(getUrl());
            }
            emptyView.playAnimation();
            // Tapping the view and tapping reload both reload the page and then remove the error
            // view.
            emptyView.setOnClickListener(v -> {
                webView.reload();
                dismissErrorPage();
            });
            emptyView.setOnReloadClickListener(v -> {
                webView.reload();
                dismissErrorPage();
                WebStatReporter.reportErrorPageReload(getUrl());
            });
            emptyView.setOnSearchClickListener(v -> {
                // Loads a search page with the current URL, URL-encoded, as its q parameter.
                loadUrl("https://m.search.example/s?from=kkframenew_invalid&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi&q=" + URLUtil.urlEncode(getUrl()));
                dismissErrorPage();
                WebStatReporter.reportErrorPageSearch(getUrl());
            });
            // Added after the web view, so it is drawn on top of it.
            addView(emptyView, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            WebStatReporter.reportErrorPageShow(getUrl(), errorCode);
        }
        if (containerCallback != null) {
            containerCallback.onReceivedError(view, errorCode, description, failingUrl);
        }
        WebErrorRecordCache.getInstance().reportError(errorCode, description, failingUrl,
                (view == null || view.isDestroied()) ? null : view.getOriginalUrl());
    }

    public void onPageStarted(WebView view, String url) {
        if (containerCallback != null) {
            containerCallback.onPageStarted(view, url);
        }
    }

    /**
     * Returns false when no callback is set.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (containerCallback != null) {
            return containerCallback.onShouldOverrideUrl(view, url);
        }
        return false;
    }

    /**
     * Does nothing unless the web view exists and all four arguments are non-null. limitTopHeight
     * takes the height of the rect with the smaller top, and limitBottomHeight that of the larger.
     * For start top 100/height 40 and end top 300/height 20 this gives 40 and 20; equal tops give
     * endRect's height to both.
     */
    public void showFreeCopyMenu(Point start, Point end, Rect startRect, Rect endRect) {
        if (webView != null) {
            if (start != null && end != null && startRect != null && endRect != null) {
                int limitTopHeight = startRect.top < endRect.top ? startRect.height() : endRect.height();
                int limitBottomHeight = startRect.top > endRect.top ? startRect.height() : endRect.height();

                String selectString = webView.getSelection();
                // Items are rebuilt only when there is a selection, and whether it is a URL picks
                // the item set; otherwise the menu keeps its last items.
                if (selectString != null) {
                    boolean isUrl = URLUtil.isUrl(selectString);
                    WebMenuView menu = getOrCreateFreeCopyMenu();
                    menu.setItems(WebMenuItems.getSimpleWebMenuItems(getUrl(), isUrl));
                }
                WebMenuView menu1 = getOrCreateFreeCopyMenu();
                int searchBarHeight = (int) ResourceUtil.getDimensionPixel(R.dimen.search_bar_max_height);
                // For example, a view height of 2000 and a search bar of 150 give a bottom margin
                // of 1850.
                int bottomAreaBottomMargin = getHeight() - searchBarHeight;
                ((WebMenu) menu1).show(start, end, 0, bottomAreaBottomMargin, limitTopHeight, limitBottomHeight);
            }
        }
    }

    /** The page was added to the visited history: the container hears of it. */
    public void updateVisitedHistory(WebView view, String url, boolean isReload) {
        if (containerCallback != null) {
            containerCallback.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    public void onUrlChanged(String url) {
        if (containerCallback != null) {
            containerCallback.onUrlChanged(webView != null ? webView.getBrowserWebView() : null, url);
        }
    }

    public void onIconReceived(String url, Bitmap icon) {
        if (containerCallback != null) {
            containerCallback.onIconReceived(url, icon);
        }
    }

    public void onPageFinished(WebView view, String url, boolean successful) {
        if (containerCallback != null) {
            containerCallback.onPageFinished(view, url, successful);
        }
    }

    public void onWebEvent(WebView view, int messageCode, Object data) {
        if (containerCallback != null) {
            containerCallback.onWebEvent(view, messageCode, data);
        }
    }

    public void onProgressChanged(int newProgress) {
        // Progress 0 marks a new load, so any native error view is removed.
        if (newProgress == 0) {
            dismissErrorPage();
        }
        if (containerCallback != null) {
            containerCallback.onProgressChanged(newProgress);
        }
    }

    /**
     * Returns an empty string when diagnosis is off, the URL carries uc_biz_str, or the builder
     * returns nothing, and errorState then stays 1. showingErrorPage is set on every call, even
     * when no content is built.
     */
    public String populateErrorPage(WebView view, String failedUrl, int errorCode, String description) {
        ULog.e("ContentWebView", "populateErrorPage url = [" + failedUrl + "], errorCode = [" + errorCode + "], description = [" + description + "]");
        errorState = 1;
        String content = "";
        this.errorDescription = description;
        this.errorCode = errorCode;
        if (WebReloadHelper.isErrorPageDiagnosisEnabled() && !URLUtil.hasParam(failedUrl, "uc_biz_str")) {
            content = ErrorPageBuilder.getInstance().buildErrorPage(failedUrl, errorCode, description, "-1", String.valueOf(getID()));
            if (!TextUtils.isEmpty(content)) {
                errorState = 2;
                WebStatReporter.reportErrorPageEvent(1);
                // Details are sent only for a non-null view with no report yet for its hashCode.
                if (view != null && !WebStatReporter.isErrorReported(view.hashCode())) {
                    WebStatReporter.reportErrorPageDetail(failedUrl, String.valueOf(errorRetryCount), errorCode, description);
                }
            }
            //预请求
            ErrorPageSearchManager.getInstance().preFetchQuery(failedUrl);
        }
        showingErrorPage = true;
        return content;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /** Drops the pages after the current one, as WebWindow does: a load in progress past them is stopped. */
    public void pruneForwardHistory() {
        // This only stops a load, and only when a forward entry exists; no history entries are
        // removed in this method.
        if (webView != null && webView.canGoForward()) {
            webView.stopLoading();
        }
    }

    public void onPageRefresh() {
        if (containerCallback != null) {
            // A page refresh is forwarded to the callback as onReady.
            containerCallback.onReady();
        }
    }

    /**
     * Returns without doing anything for URLs that the header blocker check flags. A strengthened
     * refresh is used only when the diagnosis page is showing (state 2), diagnosis is enabled, a
     * browser web view exists and the plugin is enabled. In every other case reloadPage runs at
     * once.
     */
    public void retryLoad() {
        if (webView != null) {
            if (webView.getUrl() != null && BingHeaderBlocker.shouldBlockBingHeader(webView.getUrl())) {
                return;
            }

            if (showingErrorPage && errorState == 2) {
                boolean canStrengthenRefresh = false;
                if (WebReloadHelper.isErrorPageDiagnosisEnabled() && (webView != null && webView.getBrowserWebView() != null)) {
                    StrengthenRefreshPlugin plugin = webView.getPlugin(StrengthenRefreshPlugin.class);
                    if (plugin != null && plugin.isEnabled()) {
                        canStrengthenRefresh = true;
                    }
                }
                if (canStrengthenRefresh) {
                    errorRetryCount = 1;
                    // The plugin receives reloadPage as its reload action, under the "error_page"
                    // tag, and decides when to call it.
                    webView.getPlugin(StrengthenRefreshPlugin.class).startReloadProject(this::reloadPage, "error_page");
                    WebStatReporter.reportRetryAutoRefresh(webView.getUrl());
                    return;
                }
            }
            reloadPage();
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.pause();
        }
    }

    public WebView.HitTestResult getHitTestResult() {
        if (webView != null) {
            return webView.getHitTestResult();
        }
        return null;
    }

    public int getDispatcherID() {
        return webView.getJsCallBackId();
    }

    @Override
    public void handleParams(HashMap<String, String> pageParams) {
        // Page parameters are dropped when no callback is set.
        SearchWebHost host = containerCallback;
        if (host == null) {
            return;
        }
        host.handleParams(pageParams);
    }


    @Override
    public String getBackUrl() {
        if (webView == null) {
            // Returns "" rather than null when there is no web view, unlike getUrl.
            return "";
        }
        String url = webView.getBackUrl();
        return url;
    }

    @Nullable
    @Override
    public WebMenuView getFreeCopyMenu() {
        return freeCopyMenu;
    }

    /**
     * The hashCode is fixed for this instance, and it serves as the window ID for both the wrapper
     * builder and the compass manager.
     */
    public int getID() {
        return this.hashCode();
    }

    @Override
    public WebMenuView getOrCreateFreeCopyMenu() {
        // Created once, with the presenter as its listener and non-URL items, and its content view
        // is added as a wrap-content child.
        if (freeCopyMenu == null) {
            freeCopyMenu = new WebMenu(getContext());
            freeCopyMenu.setWebMenuListener(presenter);
            freeCopyMenu.setItems(WebMenuItems.getSimpleWebMenuItems(getUrl(), false));
            addView(freeCopyMenu.getContentView(), new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }
        return freeCopyMenu;
    }

    public String getPageRealUrl() {
        return pageRealUrl;
    }

    @Override
    public SearchWebHost.PictureViewListener getPictureViewCallback() {
        return containerCallback == null ? null : containerCallback.getPictureViewCallback();
    }

    @Override
    public ContentPresenter getPresenter() {
        return presenter;
    }

    public String getReferUrl() {
        return null;
    }


    @Override
    public String getTitle() {
        if (webView != null) {
            return webView.getTitle();
        }
        return "";
    }

    @Override
    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    public View getView() {
        return this;
    }

    @Override
    public WebViewWrapper getWebView() {
        return webView;
    }

    @Override
    public boolean isCurrentWindow() {
        SearchWebHost host = containerCallback;
        if (host != null) {
            return host.isCurrentWindow();
        }
        // With no host, this view counts as the current window.
        return true;
    }

    public boolean isShowingErrorPage() {
        return showingErrorPage;
    }

    /**
     * Empty and javascript: URLs leave the error view and retry count alone, so script calls made
     * while an error page is showing do not hide it.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            dismissErrorPage();
            errorRetryCount = 0;
        }
    }

    public void setWebViewClientProvider(WebViewClientProvider provider) {
        clientProvider = provider;
    }

    public boolean hasPreloadedPage() {
        if (webView != null) {
            return webView.isPreloaded();
        }
        return false;
    }

    /**
     * The view is removed only if it still has a parent, and the field is cleared so the next
     * error builds a fresh view.
     */
    public void dismissErrorPage() {
        showingErrorPage = false;

        if (emptyView != null && emptyView.getParent() != null) {
            removeView(emptyView);
        }
        emptyView = null;
    }

    public void onScrollChanged(int l, int t) {
        if (containerCallback != null) {
            containerCallback.onScrollChanged(l, t);
        }
    }

    /**
     * Empty here; CompassContentWebView overrides it to track the state.
     */
    public void onWindowStateChange(byte state) {
    }

    public void sendEvent(String name, JSONObject param) {
        webView.sendEvent(name, param);
    }

    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // Cleared so that null checks and the delayed selection task treat the view as gone.
        webView = null;
    }

    /**
     * Checks run in order: long press disabled, then the one-time flag, then the menu disabled;
     * each returns true, which consumes the press. A non-zero hit type or an image opens the
     * context menu, while plain text is selected after a delay. Returns false when there is no web
     * view or no hit result.
     */
    @Override
    public boolean onLongClick(View view) {
        if (disableLongPress) {
            return true;
        }
        if (disableWebMenuOnce != null) {
            // The flag is cleared before it is tested, so a stored false is also used up. After
            // setDisableWebMenuOnce(true), the next press is swallowed and the one after it is
            // handled normally.
            boolean b = disableWebMenuOnce;
            disableWebMenuOnce = null;
            if (b) return true;
        }
        if (disableWebMenu) {
            return true;
        }
        if (webView != null) {
            WebView.HitTestResult result = getHitTestResult();
            if (result != null) {
                WebPageStats.reportLongpressTextAction(result, webView.getUrl(), webView.getTitle(), false);
                IWebView.IHitTestResult webResult = result.innerResult();
                IEnhancedHitTestResult enhancedHitTestResult = webResult instanceof IEnhancedHitTestResult ? (IEnhancedHitTestResult) webResult : null;
                boolean hasImg = enhancedHitTestResult != null && enhancedHitTestResult.hasImage();
                if (result.getType() != 0 || hasImg) {
                    presenter.getMenuDelegate().buildContextMenu(getContext(), webView, null);
                } else {
                    // plain text: select it after a configurable delay
                    long selectDelayMs = CmsUtil.getLongConfig("cms_select_text_delay_ms", 100L);
                    // By the time the delay ends the view may be destroyed, so webView is checked
                    // first.
                    ThreadManager.postDelayed(2, () -> {
                        if (webView == null) {
                            return;
                        }
                        webView.selectText();
                        WebPageStats.reportCrossDeviceShow(webView.getUrl(), webView.getTitle(), webView.getTitle());
                        WebPageStats.reportLongpressTextShow(webView.getUrl(), webView.getTitle(), WebPageStats.joinMenuNames(WebMenuItems.getSimpleWebMenuItems(webView.getUrl(), false)));
                    }, selectDelayMs);
                }
                return true;
            }
        }
        return false;
    }

    public void onThemeChanged() {
        if (emptyView != null) {
            emptyView.refreshTheme();
        }
        if (webView != null) {
            webView.applyTheme();
        }
    }

    /**
     * A link of this page was opened in a background window from the context menu: the same toast
     * the web window shows for it (WebWindowPresenter's "open in background" item).
     */
    public void onOpenInBackground() {
        com.alrivik.ui.toast.ToastManager.getInstance().showToast("已在后台打开", android.widget.Toast.LENGTH_SHORT);
    }

    public void onOpenNewWindow(boolean newWeb, String url) {
        if (containerCallback != null) {
            containerCallback.onOpenNewWindow(newWeb, url);
        }
    }

    public void stop() {
        if (webView != null) {
            webView.stopLoading();
            dismissErrorPage();
            WebStatReporter.reportWebViewClosed(webView.hashCode(), false);
        }
    }

    public void selectionDone() {
        if (webView != null && freeCopyMenu != null) {
            ((WebMenu) freeCopyMenu).setVisibility(View.INVISIBLE);
            webView.clearSelection();
        }
    }

    /** The compass bridge a compass container joins this view with (SGIContentContainer). */
    private compassbridge.CompassBridge compassBridge;

    public void setCompassBridge(compassbridge.CompassBridge bridge) {
        this.compassBridge = bridge;
    }

    public void setBackForwardListListener(IBackForwardListListener listener) {
        // Applied at once when a web view exists; otherwise createWebView picks it up from the
        // field.
        this.backForwardListener = listener;
        if (webView != null) {
            webView.setIBackForwardListListener(listener);
        }
    }

    public void setDisableLongPressEvent(boolean disableLongPressEvent) {
        this.disableLongPress = disableLongPressEvent;
    }

    public void setDisableWebMenu(boolean disableWebMenu) {
        this.disableWebMenu = disableWebMenu;
    }

    public void setDisableWebMenuOnce(boolean disableWebMenuOnce) {
        this.disableWebMenuOnce = disableWebMenuOnce;
    }

    public void setPageRealUrl(String realUrl) {
        this.pageRealUrl = realUrl;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // A presenter that is not a ContentPresenter makes this cast throw ClassCastException.
        this.presenter = (ContentPresenter) presenter;
    }

    public void setWebCallback(ContentContainerCallback callback) {
        containerCallback = callback;
    }

    public void loadUrlWithHeaders(String url, Map<String, String> additionalHeaders) {
        webView.loadUrlWithHeaders(url,additionalHeaders);
        // Same error-view and retry-count handling as loadUrl.
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            dismissErrorPage();
            errorRetryCount = 0;
        }
    }

    /**
     * Only null headers take the loadUrl path; an empty map still goes through loadUrlWithHeaders,
     * which in CompassContentWebView also prepares the container. Night mode is applied after the
     * load is issued.
     */
    public void loadUrlWithNightMode(String url, Map<String, String> additionalHeaders) {
        // The additional headers are sent when present.
        if (additionalHeaders != null) {
            loadUrlWithHeaders(url, additionalHeaders);
        } else {
            loadUrl(url);
        }
        WebViewNightModeUtils.applyNightMode(this.webView, url);
    }

    public void showErrorDetail() {
        String url = getUrl();
        WebViewWrapper webView = getWebView();
        // Uses the code and description saved by the last populateErrorPage call, and needs both a
        // non-empty URL and a web view.
        if (!TextUtils.isEmpty(url) && webView != null) {
            ErrorPageBuilder.getInstance().showErrorDetail(url, errorCode, errorDescription);
        }
    }
}
