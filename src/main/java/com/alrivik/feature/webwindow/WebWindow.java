package com.alrivik.feature.webwindow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.uc.aosp.android.webkit.TextSelectionClient;
import com.uc.base.jssdk.JSApiManager;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.webview.BizTopTitleBar;
import com.alrivik.feature.webwindow.webview.PictureViewerListener;
import com.alrivik.feature.webwindow.webview.TitleBarConfigBuilder;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewSwitcher;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import android.net.Uri;

import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemManager;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPage;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;
import com.alrivik.feature.pagetranslate.banner.PageTranslateView;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.velreria.container.VelreRiaTitleBar;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeEntry;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeJsInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import app.home.toolbar.HomeToolbarManager;
import app.home.toolbar.ToolbarItem;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;
import app.stat4.PageIdentity;
import app.stat4.PageTrackerHost;
import presenter.BasePresenter;

/**
 * The browser window: a web page layer (address bar and web view) and the home page layer stacked
 * over each other, with the home toolbar under them. A window without a url shows the home page;
 * loading a url shows the page, and going back past the first page returns to the home page.
 */
public class WebWindow extends Contract.View implements PageTrackerHost, MarkAdModeJsInterface.WebWindowHost {

    /** Events of a web window its presenter reacts to. */
    public interface WindowEventListener {
        void onWindowProgressChanged(WebWindow window, int progress);

        void moveTaskToBack(WebWindow window);
    }

    /** Touch events over the window's page, as they arrive. */
    public interface WebWindowListener {
        void onTouchEvent(MotionEvent event);
    }

    /** Run once when the current touch gesture on the page ends. */
    public interface GestureCallback {
        void onGestureEnd();
    }

    private static int sFirstAttachWindowId;

    private final WebWindowFactory factory;
    private final LinearLayout contentLayout;
    private final FrameLayout pageFrame;
    private final WebPageLayer webPageLayer;
    private final HomePageLayer homePageLayer;
    private final FrameLayout businessLayer;
    private final HomeToolbar homeToolbar;
    private AddressBar addressBar;
    private WebViewWrapper webView;
    private WebWindowPresenterContract presenter;
    private WebViewClientProvider webViewCallback;
    private TextSelectionClient textSelectionClient;
    private IBackForwardListListener backForwardListListener;
    private DownloadListener downloadListener;
    private PictureViewerListener pictureViewerListener;
    private WebViewSwitcher switcher = new WebViewSwitcher();
    private WebWindowActionInterceptor actionInterceptor = new WebWindowActionInterceptor();
    private WebWindowParams loadParam;
    private final List<WebWindowListener> touchListeners = new ArrayList<>();
    private final List<GestureCallback> gestureCallbacks = new ArrayList<>();
    private final Map<String, String> extraParams = new HashMap<>();
    private AbsWindow sourceWindow;
    private int sourceWindowIndex = -1;
    private int stackIndex;
    private int multiWindowCount;
    private int loadSource;
    private int prerenderFlag;
    private int navigationBarMode;
    private boolean inHomePage = true;
    private boolean destroyed;
    private boolean shouldEnterPictureView = true;
    private boolean canUsePrerender;
    private boolean disableWebMenu;
    private boolean disableWebMenuOnce;
    private boolean disableLongPressEvent;
    private boolean shouldBackToCallerActivity;
    private boolean markAdMode;
    private volatile int markedElementCount;
    private boolean fullScreenMode;
    private String pendingUrl;
    private String channel;
    private VelreRiaTitleBar velreRiaTitleBar;
    private BizTopTitleBar bizTitleBar;
    private VelreRiaTitleBar.Config velreRiaConfig = VelreRiaTitleBar.Config.withMode(VelreRiaTitleBar.MODE_HOLD_ROW);
    private final Map<Integer, String> toolbarTips = new HashMap<>();
    private final Map<String, View> tipsBars = new HashMap<>();
    private boolean toolbarPromoEnabled;
    private View shortcutMenuView;
    private View errorPageView;
    private boolean backForwardGestureEnabled;
    private boolean pullRefreshEnabled = true;
    private SnifferItemManager sniffData;
    private boolean sniffManual;
    private PageIdentity curUtPage;
    private String customRecoveryUrl;
    private String customRecoveryTitle;
    private int callerType;
    private boolean willBeUsed;
    private boolean handleBackEvent;

    public WebWindow(Context context, WebWindowFactory factory) {
        super(context);
        this.factory = factory;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        pageFrame = new FrameLayout(context);
        webPageLayer = new WebPageLayer(context);
        homePageLayer = new HomePageLayer(context);
        businessLayer = new FrameLayout(context);
        pageFrame.addView(webPageLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageFrame.addView(homePageLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageFrame.addView(businessLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(pageFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        homeToolbar = new HomeToolbar(context);
        homeToolbar.updateItems(loadToolbarItems());
        contentLayout.addView(homeToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.toolbar_height)));
        addressBar = new AddressBar(context);
        addressBar.setOnClickListener(v -> onAddressBarClicked());
        webPageLayer.setAddressBar(addressBar);
        addLayer(contentLayout);
        showHomePageLayer();
    }

    /** The CMS toolbar config gives the items; without one, the item types HomeToolbar builds with its own icons. */
    private static List<ToolbarItem> loadToolbarItems() {
        List<ToolbarItem> toolbarItems = HomeToolbarManager.getInstance().loadItems();
        if (toolbarItems == null) {
            toolbarItems = new ArrayList<>();
            toolbarItems.add(new ToolbarItem("choice"));
            toolbarItems.add(new ToolbarItem("clouddrive"));
            toolbarItems.add(new ToolbarItem("multi_window"));
            toolbarItems.add(new ToolbarItem("voice"));
            toolbarItems.add(new ToolbarItem("ai"));
            toolbarItems.add(new ToolbarItem("menu"));
        }
        return toolbarItems;
    }

    // ---- presenter and clients

    @Override
    public void setPresenter(BasePresenter presenter) {
        if (presenter instanceof WebWindowPresenterContract) {
            this.presenter = (WebWindowPresenterContract) presenter;
            final WebWindowPresenterContract contract = this.presenter;
            // the home toolbar's taps go to the window's presenter, which knows what each item opens
            homeToolbar.setPresenter(new HomeToolBarPresenter() {
                @Override
                public void onItemClick(int itemId, Map<String, String> extras) {
                    contract.handleHomeToolbarClick(itemId, new HashMap<>(extras));
                }

                @Override
                public void onItemLongClick(int itemId) {
                    contract.onHomeToolbarLongClick(itemId);
                }

                @Override
                public void refreshToolbar() {
                    homeToolbar.updateItems(loadToolbarItems());
                }

                @Override
                public View findItemView(String itemType) {
                    return homeToolbar.getItemView(itemType);
                }
            });
        }
        if (presenter instanceof WindowCallbacks) {
            setWindowCallBacks((WindowCallbacks) presenter);
        }
    }

    public WebWindowPresenterContract getPresenter() {
        return presenter;
    }

    public void setWebViewCallback(WebViewClientProvider callback) {
        this.webViewCallback = callback;
        if (webView != null) webView.setWebViewCallback(callback);
    }

    public void setTextSelectionClient(TextSelectionClient client) {
        this.textSelectionClient = client;
        if (webView != null) webView.setTextSelectionClient(client);
    }

    public void setIBackForwardListListener(IBackForwardListListener listener) {
        this.backForwardListListener = listener;
        if (webView != null) webView.setIBackForwardListListener(listener);
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
        if (webView != null) webView.setDownloadListener(listener);
    }

    public void setPictureViewListener(PictureViewerListener listener) {
        this.pictureViewerListener = listener;
    }

    public void setShouldEnterPictureView(boolean should) {
        this.shouldEnterPictureView = should;
    }

    public WebViewSwitcher getSwitcher() {
        return switcher;
    }

    public void setSwitcher(WebViewSwitcher switcher) {
        if (switcher != null) this.switcher = switcher;
    }

    public WebWindowActionInterceptor getActionInterceptor() {
        return actionInterceptor;
    }

    public void setActionInterceptor(WebWindowActionInterceptor interceptor) {
        if (interceptor != null) this.actionInterceptor = interceptor;
    }

    // ---- web view

    /** Creates the window's web view with the clients set so far and loads a url given before. */
    public void initWebView(Context context, String channel) {
        this.channel = channel;
        if (webView == null || webView.isDestroyed()) {
            createWebView(true, true, null);
        }
        if (!TextUtils.isEmpty(pendingUrl)) {
            String url = pendingUrl;
            pendingUrl = null;
            loadUrl(url);
        }
    }

    public WebViewWrapper createWebView(boolean attach, boolean applyClients, Map<String, String> config) {
        webView = new WebViewWrapper(getContext());
        if (applyClients) {
            if (webViewCallback != null) webView.setWebViewCallback(webViewCallback);
            if (textSelectionClient != null) webView.setTextSelectionClient(textSelectionClient);
            if (backForwardListListener != null) webView.setIBackForwardListListener(backForwardListListener);
            if (downloadListener != null) webView.setDownloadListener(downloadListener);
            webView.addJavascriptInterface(new MarkAdModeJsInterface(this), MarkAdModeJsInterface.JS_NAME);
        }
        if (attach) {
            webPageLayer.bindView(webView);
        }
        return webView;
    }

    public void prepareWebView() {
        if (webView == null || webView.isDestroyed()) {
            initWebView(getContext(), channel);
        }
    }

    /** Makes the web view now (attached to the page layer or not, with or without the window's clients). */
    public void prepareWebView(boolean attach, boolean applyClients, String channel) {
        if (channel != null) {
            this.channel = channel;
        }
        if (webView == null || webView.isDestroyed()) {
            createWebView(attach, applyClients, null);
        }
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public WebViewWrapper getWebViewWrapper() {
        return webView;
    }

    public int getWebViewId() {
        return webView == null ? 0 : webView.getJsCallBackId();
    }

    public int getBrowserWebViewId() {
        return webView == null || webView.getBrowserWebView() == null ? 0 : webView.getBrowserWebView().hashCode();
    }

    public JSApiManager getJsApiManager() {
        return webView == null ? null : webView.getJsApiManager();
    }

    public WebView.HitTestResult getHitTestResult() {
        return webView == null ? null : webView.getHitTestResult();
    }

    // ---- loading

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            goHome();
            return;
        }
        if (webView == null) {
            pendingUrl = url;
            return;
        }
        showWebPageLayer();
        setUrl(url);
        addressBar.updateUrl(url);
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers == null || webView == null || TextUtils.isEmpty(url)) {
            loadUrl(url);
            return;
        }
        showWebPageLayer();
        setUrl(url);
        webView.loadUrl(url, headers);
    }

    public boolean tryLoadUrl(String url) {
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, getUrl())) {
            loadUrl(url);
            return true;
        }
        return false;
    }

    public void loadUrlWithSource(String url, int source) {
        setLoadSource(source);
        loadUrl(url);
    }

    /** Loads the url for the tab it belongs to; a search result counts as opened from search. */
    public void loadUrlWithSource(String url, boolean fromSearch, String tabId) {
        this.fromSearch = fromSearch;
        this.tabId = tabId;
        loadUrl(url);
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public String getTabId() {
        return tabId;
    }

    public void loadSearchUrl(String url, boolean newWindow, String source) {
        loadUrl(url);
    }

    /** 0 when the page was loaded, prerendered or queued for the web view; -1 for an empty url. */
    public int loadPrerenderUrl(String url, boolean show, String source) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (webView == null) {
            pendingUrl = url;
        } else if (show) {
            loadUrl(url);
        } else {
            webView.startPrerender(url);
        }
        return 0;
    }

    public boolean preloadUrl(String url) {
        return loadPrerenderUrl(url, false, null) == 0;
    }

    /** Shows a page preloaded in this window's web view, or loads it now. */
    public void showPrefetched(String url, boolean animate, String source) {
        if (webView != null && webView.isPreloaded() && TextUtils.equals(url, webView.getUrl())) {
            showWebPageLayer();
            setUrl(url);
        } else {
            loadUrl(url);
        }
    }

    /** True when the page was already preloaded and is now shown; otherwise it is loaded anew. */
    public boolean switchToPreloaded(String url, boolean animate, String source) {
        boolean preloaded = canUsePrefetch(url);
        showPrefetched(url, animate, source);
        return preloaded;
    }

    public boolean canUsePrefetch(String url) {
        return webView != null && webView.isPreloaded() && TextUtils.equals(url, webView.getUrl());
    }

    public void removePreloaded(String url) {
        if (canUsePrefetch(url) && inHomePage) {
            webView.stopLoading();
        }
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        prepareWebView();
        showWebPageLayer();
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl,
                                    boolean fromSearch, String tabId) {
        this.fromSearch = fromSearch;
        this.tabId = tabId;
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void setLoadParam(WebWindowParams params) {
        this.loadParam = params;
    }

    public WebWindowParams getUrlLoadParam() {
        return loadParam;
    }

    public WebWindowParams getLoadOptions() {
        return loadParam;
    }

    private boolean fromSearch;

    private String tabId;

    public void setLoadSource(int source) {
        this.loadSource = source;
    }

    public int getLoadSource() {
        return loadSource;
    }

    public void setCanUsePrerender(boolean can) {
        this.canUsePrerender = can;
    }

    public void setPrerenderFlag(int flag) {
        this.prerenderFlag = flag;
    }

    public void setExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    /**
     * Shows the ime-hijack placeholder page: the window was opened with the placeholder html as its
     * params' title and the placeholder about url as channel; the html is loaded under that url.
     */
    public void activateFakePage() {
        WebWindowParams params = loadParam;
        if (params != null && params.channel != null && params.title != null) {
            loadDataWithBaseUrl(params.channel, params.title, "text/html", "utf-8", params.channel);
        }
    }

    /** A pop banner pointing at the page's bars was shown: the address bar is expanded so the banner is not left over a collapsed bar. */
    public void onPopBannerShown() {
        webPageLayer.expandAddressBar();
    }

    public void resetBeforeLoad() {
        webPageLayer.reset();
        extraParams.clear();
    }

    public void reload() {
        if (webView != null && !inHomePage) webView.reload();
    }

    public void refresh() {
        reload();
    }

    public void reloadPage(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, getUrl())) {
            reload();
        } else {
            loadUrl(url);
        }
    }

    // ---- navigation

    public boolean canGoBack() {
        return !inHomePage || (webView != null && webView.canGoBack());
    }

    public boolean canGoForward() {
        if (inHomePage) {
            return webView != null && !TextUtils.isEmpty(webView.getUrl());
        }
        return webView != null && webView.canGoForward();
    }

    /** Back in the page's history; from the first page back to the home page. */
    public void goBack() {
        if (inHomePage) {
            return;
        }
        webPageLayer.onGoBack();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            goHome();
        }
    }

    /** Forward in the page's history; from the home page forward to the page left. */
    public void goForward() {
        if (inHomePage) {
            if (canGoForward()) {
                showWebPageLayer();
                setUrl(webView.getUrl());
            }
        } else if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void goHome() {
        if (webView != null) webView.stopLoading();
        showHomePageLayer();
    }

    /**
     * The window's own back handling, before the presenter's history navigation: while the page has
     * taken over the back key (setHandleBackEvent), the key goes to the page's script as in
     * CompassWindow and counts as consumed.
     */
    public boolean dispatchBackPressed() {
        if (!handleBackEvent) {
            return false;
        }
        JsSdkManager.getInstance().sendEvent("QKEVT_OnTriggerGoBack", new JSONObject());
        return true;
    }

    /** Drops the pages after the current one; the next load starts a new forward history. */
    public void pruneForwardHistory() {
        if (webView != null && webView.canGoForward()) {
            webView.stopLoading();
        }
    }

    public String getBackUrl() {
        return webView == null ? "" : webView.getBackUrl();
    }

    // ---- home page

    public boolean isInHomePage() {
        return inHomePage;
    }

    public boolean isNonePage() {
        return inHomePage && (webView == null || TextUtils.isEmpty(webView.getUrl()));
    }

    public HomePageLayer getHomePageLayer() {
        return homePageLayer;
    }

    private void showHomePageLayer() {
        inHomePage = true;
        setUrl("");
        homePageLayer.setVisibility(VISIBLE);
        webPageLayer.setVisibility(INVISIBLE);
        attachHomePage();
    }

    /** Takes the shared home page into this window, having it built (at once) the first time. */
    private void attachHomePage() {
        if (!inHomePage || getParent() == null) {
            return;
        }
        if (HomePageProxyManager.getInstance().getHomePage() == null) {
            EventDispatcher.getInstance().executeCommand(MessageIds.CREATE_HOMEPAGE);
        }
        homePageLayer.attach();
    }

    private void showWebPageLayer() {
        inHomePage = false;
        webPageLayer.setVisibility(VISIBLE);
        homePageLayer.setVisibility(GONE);
    }

    public static int getFirstAttachWindowId() {
        return sFirstAttachWindowId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sFirstAttachWindowId == 0) {
            sFirstAttachWindowId = hashCode();
        }
        attachHomePage();
    }

    @Override
    protected void onWindowStateChange(byte state) {
        if (state == STATE_ON_SHOW || state == STATE_AFTER_PUSH_IN || state == STATE_ON_SWITCH_IN) {
            attachHomePage();
        }
        super.onWindowStateChange(state);
    }

    // ---- url and title

    @Override
    public String getUrl() {
        if (inHomePage) {
            return "";
        }
        String url = webView == null ? null : webView.getUrl();
        return url != null ? url : super.getUrl();
    }

    public String getOriginalUrl() {
        if (inHomePage) {
            return "";
        }
        return webView == null ? getUrl() : webView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        // On the home page the title is the home page's name, which the multi-window cards show with the home icon.
        String title = inHomePage ? ResourceUtil.getString(R.string.homepage) : webView == null ? null : webView.getTitle();
        return title != null ? title : super.getTitle();
    }

    // ---- bars

    public AddressBar getAddressBar() {
        return addressBar;
    }

    /** A tap on the page's address bar opens the search page with the page's url in its box, to edit or replace. */
    public void onAddressBarClicked() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_SEARCH_PAGE, 0, 0, getUrl());
    }

    public WebPageLayer getWebPageLayer() {
        return webPageLayer;
    }

    public FrameLayout getBusinessLayer() {
        return businessLayer;
    }

    public HomeToolbar getHomeToolbar() {
        return homeToolbar;
    }

    /** The presenter driving this window's home toolbar (null until the toolbar has one). */
    public HomeToolBarPresenter getHomeToolBarPresenter() {
        return homeToolbar != null ? homeToolbar.getPresenter() : null;
    }

    public app.bubble.BubbleHost getBubbleHost(boolean isCloudDrive) {
        return homeToolbar.getItemHolder(isCloudDrive);
    }

    /** The home page's navigation grid went into edit mode: the toolbar gives way to the edit panel. */
    public void onNaviEditStart() {
        homeToolbar.setVisibility(GONE);
    }

    public void onNaviEditEnd(boolean changed) {
        homeToolbar.setVisibility(VISIBLE);
    }

    public void setMultiWindowCount(int count) {
        this.multiWindowCount = count;
        homeToolbar.setMultiWindowNum(count);
    }

    public int getMultiWindowCount() {
        return multiWindowCount;
    }

    public void hideProgressBar() {
        addressBar.hideProgressBar();
    }

    public void collapseAddressBar() {
        webPageLayer.collapseAddressBar();
    }

    public void expandAddressBar() {
        webPageLayer.expandAddressBar();
    }

    public void setAddressBarForegroundColor(int color) {
        addressBar.setForegroundColor(color);
    }

    public void showBottomBar() {
        homeToolbar.setVisibility(VISIBLE);
    }

    public void hideBottomBar() {
        homeToolbar.setVisibility(GONE);
    }

    public boolean isToolbarEnable() {
        return homeToolbar.getVisibility() == VISIBLE;
    }

    public void setWebViewFillParent(boolean fill) {
        webPageLayer.setWebViewFillParent(fill);
    }

    public void setFullScreenMode(boolean fullScreen) {
        fullScreenMode = fullScreen;
        setWebViewFillParent(fullScreen);
        homeToolbar.setVisibility(fullScreen ? GONE : VISIBLE);
    }

    public void setNavigationBarMode(int mode) {
        this.navigationBarMode = mode;
    }

    public int getNavigationBarMode() {
        return navigationBarMode;
    }

    public void setMarginBottom(int margin) {
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).bottomMargin = margin;
            contentLayout.setLayoutParams(lp);
        }
    }

    private final List<View> popLayerViews = new ArrayList<>();

    public void addPopLayerView(View view) {
        webPageLayer.addLayerView(view);
        popLayerViews.add(view);
    }

    public void removePopLayerView() {
        for (View view : popLayerViews) {
            webPageLayer.removeLayerView(view);
        }
        popLayerViews.clear();
    }

    public void addFolderLayer(View view) {
        homePageLayer.addLayer(view);
    }

    public void removeFolderLayer() {
        for (int i = homePageLayer.getChildCount() - 1; i >= 1; i--) {
            homePageLayer.removeLayer(homePageLayer.getChildAt(i));
        }
    }

    // ---- page menus and modes

    public void setDisableWebMenu(boolean disable) {
        this.disableWebMenu = disable;
    }

    public void setDisableWebMenuOnce(boolean disable) {
        this.disableWebMenuOnce = disable;
    }

    public void setDisableLongPressEvent(boolean disable) {
        this.disableLongPressEvent = disable;
        if (webView != null && webView.getWebViewSetting() != null) {
            webView.getWebViewSetting().setLongClickEnabled(!disable);
        }
    }

    public void setShouldBackToCallerActivity(boolean back) {
        this.shouldBackToCallerActivity = back;
    }

    public boolean isShouldBackToCallerActivity() {
        return shouldBackToCallerActivity;
    }

    public boolean isInMarkAdMode() {
        return markAdMode;
    }

    public void setMarkAdMode(boolean on) {
        this.markAdMode = on;
    }

    public void setStackIndex(int index) {
        this.stackIndex = index;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    /** Remembers the window this one was opened from, for going back to it. */
    public void attachToSourcePage(AbsWindow source, int index) {
        this.sourceWindow = source;
        this.sourceWindowIndex = index;
    }

    public AbsWindow getSourceWindow() {
        return sourceWindow;
    }

    public int getSourceWindowIndex() {
        return sourceWindowIndex;
    }

    public boolean isOpenedFromSource() {
        return sourceWindow != null;
    }

    public boolean isCurrentWindow() {
        return getParent() != null && getVisibility() == VISIBLE && isShown();
    }

    // ---- picture viewer

    public boolean isPictureViewerOpened() {
        return pictureViewerListener != null && pictureViewerListener.isPictureViewerOpened();
    }

    public void openPictureViewer() {
        viewImage(null);
    }

    public void viewImage(String imageUrl) {
        if (shouldEnterPictureView && pictureViewerListener != null) {
            pictureViewerListener.openPictureViewer(imageUrl);
        }
    }

    public void closePictureViewer() {
        if (pictureViewerListener != null) pictureViewerListener.closePictureViewer();
    }

    // ---- scripts and selection

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (webView != null) webView.evaluateJavascript(script, callback);
    }

    public void evaluateJs(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    public String getSelection() {
        return webView == null ? null : webView.getSelection();
    }

    public void requestSelectedText(ValueCallback<String> callback) {
        evaluateJavascript("window.getSelection().toString()", value -> {
            if (callback != null) {
                String text = value;
                if (value != null && value.length() >= 2 && value.startsWith("\"")) {
                    try {
                        text = (String) new org.json.JSONTokener(value).nextValue();
                    } catch (org.json.JSONException | ClassCastException e) {
                        text = value.substring(1, value.length() - 1);
                    }
                }
                callback.onReceiveValue(text);
            }
        });
    }

    public void selectAllText() {
        if (webView != null) webView.selectAllText();
    }

    public void pasteText(String text) {
        if (webView != null) webView.pasteText(text);
    }

    public String getFocusedNodeLinkUrl() {
        return webView == null ? null : webView.getFocusedNodeLinkUrl();
    }

    public String getFocusedNodeAnchorText() {
        return webView == null ? null : webView.getFocusedNodeAnchorText();
    }

    // ---- touch

    public void addTouchListener(WebWindowListener listener) {
        if (listener != null && !touchListeners.contains(listener)) touchListeners.add(listener);
    }

    public void removeTouchListener(WebWindowListener listener) {
        touchListeners.remove(listener);
    }

    public void setGestureCallback(GestureCallback callback) {
        if (callback != null && !gestureCallbacks.contains(callback)) gestureCallbacks.add(callback);
    }

    public void removeGestureCallback(GestureCallback callback) {
        gestureCallbacks.remove(callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (WebWindowListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouchEvent(ev);
        }
        if (!inHomePage) {
            webPageLayer.handleMotionEvent(ev);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (GestureCallback callback : new ArrayList<>(gestureCallbacks)) {
                callback.onGestureEnd();
            }
        }
        return handled;
    }

    // ---- title bar of mini apps (VelreRia)

    /** Shows the mini-app title bar over the page with the given info, creating it the first time. */
    public void updateVelreRiaInfo(VelreRiaInfo info) {
        if (velreRiaTitleBar == null) {
            velreRiaTitleBar = new VelreRiaTitleBar(getContext(), info, velreRiaConfig);
            webPageLayer.addTopView(velreRiaTitleBar);
        } else {
            velreRiaTitleBar.setVelreRiaInfo(info);
        }
    }

    /** Shows the business title bar over the page, creating it the first time; config sets its icons and listener. */
    public void setTitleBarConfig(TitleBarConfigBuilder config) {
        if (bizTitleBar == null) {
            bizTitleBar = new BizTopTitleBar(getContext());
            webPageLayer.addTopView(bizTitleBar);
        }
        if (config != null) {
            config.applyTo(bizTitleBar);
        }
        bizTitleBar.setVisibility(VISIBLE);
    }

    public boolean isShowVelreRiaTitleBar() {
        return velreRiaTitleBar != null && velreRiaTitleBar.getVisibility() == VISIBLE;
    }

    public VelreRiaTitleBar.Config getVelreRiaTitleBarMode() {
        return velreRiaTitleBar != null ? velreRiaTitleBar.getConfig() : velreRiaConfig;
    }

    public void setVelreRiaTitleBarConfig(VelreRiaTitleBar.Config config) {
        velreRiaConfig = config;
        if (velreRiaTitleBar != null) velreRiaTitleBar.setConfig(config);
    }

    public void setVelreRiaTitleBarBGColorForHoldRowMode(String color) {
        if (velreRiaTitleBar != null && color != null) velreRiaTitleBar.setBackgroundColorForHoldRowMode(color);
    }

    public void showVelreRiaBackButton() {
        if (velreRiaConfig != null) {
            setVelreRiaTitleBarConfig(new VelreRiaTitleBar.Config(velreRiaConfig.mode, true, velreRiaConfig.darkMode));
        }
    }

    public void hideVelreRiaBackButton() {
        if (velreRiaConfig != null) {
            setVelreRiaTitleBarConfig(new VelreRiaTitleBar.Config(velreRiaConfig.mode, false, velreRiaConfig.darkMode));
        }
    }

    public void showBackButton() {
        showVelreRiaBackButton();
    }

    // ---- toolbar tips and promos

    /** type 1: the plain dot tip, 2: the text tip with the given text. */
    public void setToolbarTip(int type, String text) {
        toolbarTips.put(type, text == null ? "" : text);
    }

    public void hideToolbarTip(int type) {
        toolbarTips.remove(type);
    }

    public void enableToolbarPromo() {
        toolbarPromoEnabled = true;
    }

    public void disableToolbarPromo() {
        toolbarPromoEnabled = false;
    }

    public View getShortcutMenuView() {
        return shortcutMenuView;
    }

    public void setShortcutMenuVisible(boolean visible) {
        if (shortcutMenuView != null) shortcutMenuView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Top bars of the page: address bar shown or not; the status bar follows the second flag. */
    public void setTopBarMode(boolean showAddressBar, boolean showStatusBar, boolean animate) {
        if (showAddressBar) {
            webPageLayer.expandAddressBar();
        } else {
            webPageLayer.collapseAddressBar();
        }
    }

    public void showOpenInBackgroundToast() {
        android.widget.Toast.makeText(getContext(), "已在后台打开", android.widget.Toast.LENGTH_SHORT).show();
    }

    // ---- page look

    public void setWebWindowBackgroundColor(int color) {
        setBackgroundColor(color);
        if (webView != null) webView.setCoreViewBackgroundColor(color);
    }

    public void setEnableWebViewNightMode(boolean enable) {
        if (webView != null) webView.setEnableNightMode(enable);
    }

    public void setEnableWebViewNightMask(boolean enable) {
        if (webView != null) webView.setEnableNightMask(enable);
    }

    public void setEnableBackForwardGesture(boolean enable) {
        backForwardGestureEnabled = enable;
        setEnableSwipeGesture(enable);
    }

    public void setEnablePullRefresh(boolean enable) {
        pullRefreshEnabled = enable;
    }

    // ---- error page

    public void showErrorPage(View errorView) {
        hideErrorPage();
        errorPageView = errorView;
        if (errorView != null) webPageLayer.addLayerView(errorView);
    }

    public void hideErrorPage() {
        if (errorPageView != null) {
            webPageLayer.removeLayerView(errorPageView);
            errorPageView = null;
        }
    }

    public boolean isShowingErrorPage() {
        return errorPageView != null;
    }

    // ---- banners

    public void addBanner(PageTranslateView banner) {
        if (banner instanceof View) webPageLayer.addLayerView((View) banner);
    }

    public void removeBanner(PageTranslateView banner) {
        if (banner instanceof View) webPageLayer.removeLayerView((View) banner);
    }

    public void addToast(UrlSecurityToast toast) {
        if (toast instanceof View) webPageLayer.addTopView((View) toast);
    }

    public void removeToast(UrlSecurityToast toast) {
        if (toast instanceof View) webPageLayer.removeLayerView((View) toast);
    }

    // ---- sniffing

    /** The page's sniff result; media found put the sniff float ball over the page, which lists them when tapped. */
    public void setSniffData(SnifferItemManager data) {
        sniffData = data;
        if (webPageLayer.getSniffFloatPresenter() == null && data != null && !data.isEmpty()) {
            webPageLayer.setSniffFloatPage(new SniffFloatPage(getContext()));
        }
        if (webPageLayer.getSniffFloatPresenter() != null) {
            webPageLayer.getSniffFloatPresenter().setSniffResult(data);
        }
    }

    public SnifferItemManager getSniffData() {
        return sniffData;
    }

    public void clearSniffState() {
        sniffData = null;
        sniffManual = false;
    }

    public boolean isSniffManual() {
        return sniffManual;
    }

    /**
     * Opens the sniff dialog of the page's float-ball presenter (nothing while the page has no sniff float page).
     * The entry is the presenter's fromInQuery: it chooses the dialog type (toolbox or list) and is reported.
     */
    public void openSnifferPlugin(String entry, int tabIndex) {
        SniffFloatPagePresenter presenter = webPageLayer.getSniffFloatPresenter();
        if (presenter != null) presenter.showSniffDialog(entry, tabIndex);
    }

    public void openSnifferPanel(String entry) {
        openSnifferPlugin(entry, 0);
    }

    public void showSnifferToolbox(String entry) {
        openSnifferPlugin(entry, 0);
    }

    /** A toolbox action from the shown dialog (e.g. "read all"): the dialog is built again for the new entry and tab. */
    public void handleToolboxEvent(String entry, int tabIndex) {
        SniffFloatPagePresenter presenter = webPageLayer.getSniffFloatPresenter();
        if (presenter != null) presenter.reshowSniffDialog(entry, tabIndex);
    }

    public void dismissTipsBar(String type) {
        View tip = tipsBars.remove(type);
        if (tip != null) webPageLayer.removeLayerView(tip);
    }

    // ---- mark ad mode

    public void enterMarkAdMode(MarkAdModeEntry entry) {
        markAdMode = true;
    }

    /** Marks the page element under the given point (page coordinates) as an ad and hides it. */
    public void markAdAt(int x, int y, int width, int height) {
        evaluateJavascript("(function(){var e=document.elementFromPoint(" + x + "," + y + ");"
                + "if(e&&e!==document.body){e.style.display='none';return 1;}return 0;})()", null);
    }

    /** The page's count of elements marked so far in mark-ad mode; reported from the page's script thread. */
    public void updateMarkedElementCount(int count) {
        markedElementCount = count;
    }

    /** The page could not mark the element: the window leaves mark-ad mode. */
    public void onMarkAdFail(String reason) {
        post(() -> setMarkAdMode(false));
    }

    public void quickMarkAd(int x, int y, int width, int height) {
        markAdAt(x, y, width, height);
    }

    /**
     * Starts automatic marking in mark-ad mode for the given page region: a non-empty region marks
     * the element at its centre; an empty one (0, 0, 0, 0) leaves the window in mark-ad mode with
     * nothing marked yet. GUESS: the tree shows no other auto-mark source.
     */
    public void startAutoMarkAd(int x, int y, int width, int height) {
        markAdMode = true;
        if (width > 0 && height > 0) {
            markAdAt(x + width / 2, y + height / 2, width, height);
        }
    }

    // ---- selection actions

    public void shareSelection() {
        requestSelectedText(text -> {
            if (TextUtils.isEmpty(text)) return;
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(android.content.Intent.createChooser(intent, null)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    public void startFreeCopy() {
        selectAllText();
    }

    public void onTextMenuAction() {
        if (webView != null) webView.finishTextSelection();
    }

    // ---- images

    /**
     * Saves the image at url as dir + name (name null: the last part of the url) off the main thread
     * and answers on the main thread with a Bundle holding "path" and "success".
     */
    public void downloadImage(String dir, String name, String url, ValueCallback<Bundle> callback) {
        final String segment = Uri.parse(url).getLastPathSegment();
        final String fileName = name != null ? name : segment == null ? null : new File(segment).getName();
        new Thread(() -> {
            File file = new File(dir, fileName == null ? String.valueOf(url.hashCode()) : fileName);
            boolean ok = false;
            try {
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                    ok = true;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // ok stays false
            }
            Bundle result = new Bundle();
            result.putString("path", file.getAbsolutePath());
            result.putBoolean("success", ok);
            post(() -> {
                if (callback != null) callback.onReceiveValue(result);
            });
        }, "WebWindow-image").start();
    }

    // ---- page scripts and tracking

    /** The script the page-level injector adds for url: the window's extra params for the page. */
    public String getPageInjectJs(String url) {
        if (extraParams.isEmpty()) return null;
        return "window.__windowParams=" + new org.json.JSONObject(extraParams) + ";";
    }

    @Override
    public PageIdentity getCurUtPage() {
        return curUtPage;
    }

    public boolean isDelegateWebPage() {
        return webView != null && webView.getWebContainer() != null;
    }

    /** Leaves the current page: back in history if possible, otherwise back to the home page. */
    public void exitPage() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            goHome();
        }
    }

    public void releaseResources() {
        if (webView != null) webView.pause();
    }

    // ---- window state kept for the controller

    public String getCustomRecoveryUrl() {
        return customRecoveryUrl;
    }

    public void setCustomRecoveryUrl(String url) {
        customRecoveryUrl = url;
    }

    public String getCustomRecoveryTitle() {
        return customRecoveryTitle;
    }

    public void setCustomRecoveryTitle(String title) {
        customRecoveryTitle = title;
    }

    /** Who opened the window: 0 the browser itself, 1 an outside caller. */
    public void setCallerType(int type) {
        callerType = type;
    }

    public void setIsWillBeUsed(boolean willBeUsed) {
        this.willBeUsed = willBeUsed;
    }

    public boolean isWillBeUsed() {
        return willBeUsed;
    }

    /** While set, the back key goes to the page's own back handling first. */
    public void setHandleBackEvent(boolean handle) {
        this.handleBackEvent = handle;
    }

    public boolean isHandleBackEvent() {
        return handleBackEvent;
    }

    /** Loads url in place of the current page, without a new history entry. */
    public void replaceUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (inHomePage || webView == null) {
            loadUrl(url);
        } else {
            evaluateJavascript("location.replace(" + org.json.JSONObject.quote(url) + ")", null);
        }
    }

    public void setAcceptThirdPartyCookies(boolean accept) {
        View core = webView == null || webView.getBrowserWebView() == null ? null : webView.getBrowserWebView().getCoreView();
        if (core instanceof android.webkit.WebView) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies((android.webkit.WebView) core, accept);
        }
    }

    public void refreshWindow() {
        reload();
    }

    /** A browser setting that changes how pages load changed: the shown page loads again. */
    public void refreshOnSettingChanged() {
        reload();
    }

    public void refreshPageStyle() {
        onThemeChanged();
    }

    /** type 1: the plain dot tip, 2: the text tip. */
    public void showFirstEnterTip(int type, String text) {
        setToolbarTip(type, text);
    }

    public void dismissFirstEnterTip(int type) {
        hideToolbarTip(type);
    }

    public void setToolbarIconVisible(boolean visible) {
        homeToolbar.setToolbarVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void restoreToolbarState(boolean visible, boolean resetAlpha, boolean animate) {
        if (visible) homeToolbar.setVisibility(VISIBLE);
        if (resetAlpha) homeToolbar.setToolbarAlpha(1f);
    }

    public void restoreAddressBar(boolean animate) {
        webPageLayer.expandAddressBar();
    }

    /** Leaves full screen and brings back the address bar and the toolbar. */
    public void restoreWindowState() {
        if (fullScreenMode) setFullScreenMode(false);
        restoreAddressBar(false);
        restoreToolbarState(true, true, false);
    }

    public void enterReadingMode() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_READ_MODEL, 0, 0, "web_window");
    }

    // ---- controller actions (WebController)

    private WebBannerManager bannerManager;
    private boolean toolbarDragVisible = true;

    public WebBannerManager getBannerManager() {
        if (bannerManager == null) {
            bannerManager = new WebBannerManager(this);
        }
        return bannerManager;
    }

    /** SEARCH_WEB_WINDOW_ACTION: reloads the page shown. */
    public void performQuickAction() {
        reload();
    }

    public void showToolbarDrag() {
        toolbarDragVisible = true;
    }

    public void hideToolbarDrag() {
        toolbarDragVisible = false;
    }

    /** The toolbar-fixed setting changed: the toolbar is shown again at full opacity. */
    public void onToolbarFixStatusChanged() {
        restoreToolbarState(true, true, false);
    }

    /**
     * Keeps the page delegate info (origin, final and iframe urls, resource info) sent by the page
     * on the window's load params; an existing one is only replaced when replace is set.
     */
    public void updateDelegateInfo(com.alrivik.feature.webwindow.webview.WebPageDelegate info, boolean replace) {
        if (info == null) {
            return;
        }
        if (loadParam == null) {
            loadParam = new WebWindowParams();
        }
        if (replace || loadParam.webViewClientConfig == null) {
            loadParam.webViewClientConfig = info;
        }
    }

    /** Options a compass navigator opens this window with become window params of the page. */
    public void applyOpenOptions(Map<String, Object> options) {
        if (options == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : options.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                extraParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    // ---- life cycle

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void prepareForShow() {
        prepareWebView();
        attachHomePage();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        touchListeners.clear();
        gestureCallbacks.clear();
        if (webView != null) {
            webView.destroy();
        }
    }

    public void onThemeChanged() {
        webPageLayer.onThemeChanged();
        homeToolbar.onThemeChanged();
        if (webView != null) webView.onThemeChanged();
    }

    @Override
    public void onIncognitoModeChanged(boolean isIncognito) {
        super.onIncognitoModeChanged(isIncognito);
        webPageLayer.onIncognitoModeChanged(isIncognito);
    }
}
