package com.alrivik.feature.webwindow.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.aosp.android.webkit.TextSelectionClient;
import com.uc.base.jssdk.JSApiManager;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import settings.WebViewSetting;
import web.view.BrowserWebView;

/**
 * The browser's holder of one web view: creates the WebViewImpl, installs the clients of its
 * WebViewClientProvider, forwards loads, navigation and scripts, injects page scripts and keeps the
 * last touch positions for the page menus.
 */
public class WebViewWrapper extends FrameLayout {

    /** Told when the engine view of a wrapper exists. */
    public interface WebViewCreatedListener {
        default void onWebViewCreated(WebViewImpl webView) {
        }
    }

    /**
     * Life-cycle hooks of a wrapper; callers override the spelling they know, so the wrapper reports
     * each step under all of its names.
     */
    public interface WebViewCallback extends WebViewCreatedListener {
        default void onWebViewImplCreated(WebViewImpl webView) {
        }

        default void onWebViewImplReady(WebViewImpl webView) {
        }

        default void onWebViewCreated(WebViewWrapper webView) {
        }

        default void onWebViewInit(WebViewWrapper webView) {
        }

        default void onWebViewInitFinished(WebViewWrapper webView) {
        }

        default void onWrapperCreated(WebViewWrapper wrapper) {
        }

        default void onWrapperReady(WebViewWrapper wrapper) {
        }

        default void onWebViewWrapperCreated(WebViewWrapper wrapper) {
        }

        default void onWebViewPageLoaded(WebViewWrapper webView) {
        }

        default void onWebViewDestroyed(WebViewWrapper webView) {
        }

        default Integer getJsCallBackId() {
            return null;
        }
    }

    private static final AtomicInteger sNextJsCallBackId = new AtomicInteger(1);

    private int jsCallBackId = sNextJsCallBackId.getAndIncrement();
    private WebViewImpl webView;
    private com.alrivik.feature.searchweb.webview.SearchWebHost.PictureViewListener pictureViewListener;
    private WebViewSetting webViewSetting;
    private WebViewClientProvider clientProvider;
    private WebViewEventListener eventListener;
    private final List<WebViewCreatedListener> createdListeners = new ArrayList<>();
    private final Map<UCExtension.InjectJSProvider, Integer> injectJsProviders = new HashMap<>();
    private IBackForwardListListener backForwardListListener;
    private TextSelectionClient textSelectionClient;
    private com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient selectionExtensionClient;
    private HashMap<String, String> webContainerIdentify;
    private boolean defaultInjectJsEnable = true;
    private boolean destroyed;
    private boolean loaded;
    private boolean preloaded;
    private boolean nightMask;
    private boolean nightMode;
    private boolean forceWhiteBackground;
    private String pendingUrl;
    private String prerenderUrl;
    private String selection;
    private final long initTimeStamp = System.currentTimeMillis();
    private Long initFinishedTimeStamp;
    private String initEntry;
    private int lastDownX;
    private int lastDownY;
    private int lastUpX;
    private int lastUpY;
    private long lastDownEventTime;
    private long lastUpEventTime;
    private boolean indexChangePending;

    public WebViewWrapper(Context context) {
        super(context);
        createWebView(context);
    }

    /** A view made as the builder says: its id, page scripts, plugins, then its created callback. */
    public WebViewWrapper(WebViewWrapperBuilder builder) {
        super(builder.getContext());
        if (builder.webViewId != 0) {
            jsCallBackId = builder.webViewId;
        }
        createWebView(builder.getContext());
        defaultInjectJsEnable = builder.injectJsEnabled;
        if (builder.plugins != null) {
            for (Class<? extends AbstractWebPlugin> cls : builder.plugins.getPlugins()) {
                addPlugin(cls);
            }
        }
        if (builder.callback != null) {
            setWebViewCreatedListener(builder.callback);
        }
    }

    private void createWebView(Context context) {
        webView = new WebViewImpl(context);
        webViewSetting = new WebViewSetting(webView);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        installClients();
    }

    /** Installs the clients of the current provider, or plain ones that report page events. */
    private void installClients() {
        if (webView == null) {
            return;
        }
        WebViewEventListener listener = (view, type, data) -> {
            if (eventListener != null) {
                eventListener.onWebViewEvent(view, type, data);
            }
        };
        WebViewClient client = clientProvider != null ? clientProvider.createWebViewClient(listener) : null;
        webView.setWebViewClient(new PageTrackingClient(client));
        WebChromeClient chromeClient = clientProvider != null ? clientProvider.createWebChromeClient() : null;
        webView.setWebChromeClient(chromeClient != null ? chromeClient : new WebChromeClient());
        UCClient ucClient = clientProvider != null ? clientProvider.createUcClient() : null;
        if (ucClient != null && webView.getUCExtension() != null) {
            webView.getUCExtension().setClient(ucClient);
        }
    }

    /** Keeps the wrapper's page state and injects page scripts, then hands on to the provider's client. */
    private final class PageTrackingClient extends WebViewClient {
        private final WebViewClient inner;

        PageTrackingClient(WebViewClient inner) {
            this.inner = inner;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loaded = false;
            if (inner != null) inner.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loaded = true;
            if (initFinishedTimeStamp == null) {
                initFinishedTimeStamp = System.currentTimeMillis();
            }
            injectPageScripts(url);
            if (inner != null) inner.onPageFinished(view, url);
            for (WebViewCreatedListener l : new ArrayList<>(createdListeners)) {
                if (l instanceof WebViewCallback) ((WebViewCallback) l).onWebViewPageLoaded(WebViewWrapper.this);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return inner != null && inner.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, com.uc.webview.export.WebResourceRequest request) {
            return inner != null && inner.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (inner != null) inner.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (inner != null) inner.doUpdateVisitedHistory(view, url, isReload);
            if (backForwardListListener != null && !isReload) {
                WebBackForwardList list = view.copyBackForwardList();
                if (list != null && list.getCurrentItem() != null) {
                    backForwardListListener.onNewHistoryItem(list.getCurrentItem());
                }
            }
            if (indexChangePending) {
                indexChangePending = false;
                notifyIndexChanged();
            }
        }

        @Override
        public com.uc.webview.export.WebResourceResponse shouldInterceptRequest(WebView view, com.uc.webview.export.WebResourceRequest request) {
            return inner != null ? inner.shouldInterceptRequest(view, request) : null;
        }
    }

    private void injectPageScripts(String url) {
        if (!defaultInjectJsEnable || webView == null) {
            return;
        }
        for (Map.Entry<UCExtension.InjectJSProvider, Integer> entry : injectJsProviders.entrySet()) {
            String js = entry.getKey().getJS(entry.getValue(), url);
            if (js != null && !js.isEmpty()) {
                webView.evaluateJavascript(js, null);
            }
        }
    }

    // ---- clients and listeners

    public void setWebViewCallback(WebViewClientProvider provider) {
        this.clientProvider = provider;
        installClients();
    }

    public void setWebViewEventListener(WebViewEventListener listener) {
        this.eventListener = listener;
    }

    /** Registers the listener and tells it at once, since the engine view already exists. */
    public void setWebViewCreatedListener(WebViewCreatedListener listener) {
        if (listener == null || createdListeners.contains(listener)) {
            return;
        }
        createdListeners.add(listener);
        listener.onWebViewCreated(webView);
        if (listener instanceof WebViewCallback) {
            WebViewCallback callback = (WebViewCallback) listener;
            callback.onWebViewImplCreated(webView);
            callback.onWebViewImplReady(webView);
            callback.onWebViewCreated(this);
            callback.onWebViewWrapperCreated(this);
            callback.onWrapperCreated(this);
            callback.onWebViewInit(this);
            callback.onWrapperReady(this);
            callback.onWebViewInitFinished(this);
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        if (webView != null) webView.setDownloadListener(listener);
    }

    public void setIBackForwardListListener(IBackForwardListListener listener) {
        this.backForwardListListener = listener;
    }

    public void setTextSelectionClient(TextSelectionClient client) {
        this.textSelectionClient = client;
    }

    /** The engine-extension form of the selection client (the search content web views hand this one). */
    public void setTextSelectionClient(com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient client) {
        this.selectionExtensionClient = client;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        if (webView != null) {
            webView.setOnLongClickListener(listener);
            if (webView.getCoreView() != null) webView.getCoreView().setOnLongClickListener(listener);
        }
    }

    public void setWebContainerIdentify(HashMap<String, String> identify) {
        this.webContainerIdentify = identify;
    }

    // ---- views

    public WebView getBrowserWebView() {
        return webView;
    }

    public BrowserWebView getWebContainer() {
        return webView == null ? null : webView.getWebContainer();
    }

    public UCExtension getUCExtentsion() {
        return webView == null ? null : webView.getUCExtension();
    }

    public WebViewSetting getWebViewSetting() {
        return webViewSetting;
    }

    public JSApiManager getJsApiManager() {
        return JSApiManager.getInstance();
    }

    public int getJsCallBackId() {
        return jsCallBackId;
    }

    public int getWebViewId() {
        return jsCallBackId;
    }

    /** The first url this view loaded. */
    public String getInitEntry() {
        return initEntry;
    }

    /** When this view was created (ms). */
    public Long getInitTimeStamp() {
        return initTimeStamp;
    }

    /** When this view finished its first page (ms), or null before that. */
    public Long getInitFinishedTimeStamp() {
        return initFinishedTimeStamp;
    }

    /** Tags the view's container for the page's business (key, value), as setWebContainerIdentify does for many. */
    public void setIdentify(String key, String value) {
        if (webContainerIdentify == null) webContainerIdentify = new HashMap<>();
        webContainerIdentify.put(key, value);
    }

    public <T extends AbstractWebPlugin> T getPlugin(Class<T> cls) {
        return webView == null ? null : webView.getPlugin(cls);
    }

    public void addPlugin(Class<? extends AbstractWebPlugin> cls) {
        BrowserWebView container = getWebContainer();
        if (container == null || container.getPlugin(cls) != null) {
            return;
        }
        try {
            container.addPlugin(cls.newInstance());
        } catch (ReflectiveOperationException ignored) {
            // A plugin without a public no-argument constructor cannot be added by class.
        }
    }

    // ---- loading

    /** Whether the page is still loading (progress below 100), so swipe navigation waits. */
    public boolean isBusy() {
        return webView != null && !destroyed && webView.getProgress() < 100;
    }

    /**
     * Whether the page shows a view full screen, which blocks the window's swipe. This wrapper
     * shows no custom full-screen view of its own, so it is never full screen.
     */
    public boolean isFullscreen() {
        return false;
    }

    public void loadUrl(String url) {
        if (webView != null && !destroyed && url != null) {
            if (initEntry == null) initEntry = url;
            pendingUrl = url;
            if (clientProvider != null) clientProvider.onLoadUrl(url);
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers == null) {
            loadUrl(url);
        } else if (webView != null && !destroyed && url != null) {
            if (initEntry == null) initEntry = url;
            pendingUrl = url;
            if (clientProvider != null) clientProvider.onLoadUrl(url);
            webView.loadUrl(url, headers);
        }
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        loadUrl(url, headers);
    }

    public void loadPageUrl(String url) {
        loadUrl(url);
    }

    public void updateUrl(String url) {
        pendingUrl = url;
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null && !destroyed) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Loads the url off screen; showing the wrapper later shows the already loaded page. True when
     * the off-screen load was started (false once destroyed, without a web view or without a url).
     */
    public boolean startPrerender(String url) {
        prerenderUrl = url;
        preloaded = true;
        loadUrl(url);
        return webView != null && !destroyed && url != null;
    }

    public boolean isPreloaded() {
        return preloaded && prerenderUrl != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void reload() {
        if (webView != null && !destroyed) webView.reload();
    }

    public void refresh() {
        reload();
    }

    public void reloadPage() {
        reload();
    }

    public void stopLoading() {
        if (webView != null && !destroyed) webView.stopLoading();
    }

    public void pause() {
        if (webView != null && !destroyed) webView.onPause();
    }

    public void resume() {
        if (webView != null && !destroyed) webView.onResume();
    }

    // ---- navigation

    public boolean canGoBack() {
        return webView != null && !destroyed && webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView != null && !destroyed && webView.canGoForward();
    }

    public void goBack() {
        if (canGoBack()) {
            indexChangePending = true;
            webView.goBack();
        }
    }

    public void goForward() {
        if (canGoForward()) {
            indexChangePending = true;
            webView.goForward();
        }
    }

    private void notifyIndexChanged() {
        if (backForwardListListener != null) {
            WebBackForwardList list = copyBackForwardList();
            if (list != null) {
                backForwardListListener.onIndexChanged(list.getCurrentItem(), list.getCurrentIndex());
            }
        }
    }

    public WebBackForwardList copyBackForwardList() {
        return webView == null || destroyed ? null : webView.copyBackForwardList();
    }

    /** The pages of this view's history, oldest first. */
    public List<WebHistoryItem> getHistoryList() {
        List<WebHistoryItem> items = new ArrayList<>();
        WebBackForwardList list = copyBackForwardList();
        if (list != null) {
            for (int i = 0; i < list.getSize(); i++) {
                items.add(list.getItemAtIndex(i));
            }
        }
        return items;
    }

    /** The url going back would show, or "" when there is none. */
    public String getBackUrl() {
        WebBackForwardList list = copyBackForwardList();
        if (list != null && list.getCurrentIndex() > 0) {
            WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() - 1);
            if (item != null && item.getUrl() != null) {
                return item.getUrl();
            }
        }
        return "";
    }

    /** The url going forward would show, or "" when there is none. */
    public String getForwardUrl() {
        WebBackForwardList list = copyBackForwardList();
        if (list != null && list.getCurrentIndex() + 1 < list.getSize()) {
            WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() + 1);
            if (item != null && item.getUrl() != null) {
                return item.getUrl();
            }
        }
        return "";
    }

    public String getUrl() {
        String url = webView == null || destroyed ? null : webView.getUrl();
        return url != null ? url : pendingUrl;
    }

    public String getOriginalUrl() {
        String url = webView == null || destroyed ? null : webView.getOriginalUrl();
        return url != null ? url : getUrl();
    }

    public String getTitle() {
        return webView == null || destroyed ? null : webView.getTitle();
    }

    public int getPageScrollY() {
        return webView == null ? 0 : webView.getPageScrollY();
    }

    public WebView.HitTestResult getHitTestResult() {
        return webView == null || destroyed ? null : webView.getHitTestResult();
    }

    public String getFocusedNodeLinkUrl() {
        WebView.HitTestResult result = getHitTestResult();
        if (result != null && (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return result.getExtra();
        }
        return null;
    }

    public String getFocusedNodeAnchorText() {
        WebView.HitTestResult result = getHitTestResult();
        return result == null ? null : result.getExtra();
    }

    // ---- scripts

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (webView != null && !destroyed && script != null) {
            webView.evaluateJavascript(script, callback);
        }
    }

    public void evaluateJs(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    public void executeJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    /** The engine's extended settings of this page (null without a web view). */
    public com.uc.webview.export.extension.UCSettings getSettingsEx() {
        if (webView == null || destroyed) {
            return null;
        }
        UCExtension extension = webView.getUCExtension();
        return extension == null ? null : extension.getUCSettings();
    }

    /**
     * Saves the image at imageUrl into dir (under fileName, or the url's last path segment) off the
     * UI thread; the callback gets the saved file's path on the UI thread, or null when it failed.
     */
    public void saveImageToPath(final String dir, final String fileName, final String imageUrl, final ValueCallback<Object> callback) {
        if (dir == null || imageUrl == null) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        new Thread(() -> {
            String name = fileName;
            if (name == null || name.trim().isEmpty()) {
                name = android.net.Uri.parse(imageUrl).getLastPathSegment();
                if (name != null) name = new java.io.File(name).getName();
            }
            java.io.File file = new java.io.File(dir, name == null ? String.valueOf(imageUrl.hashCode()) : name);
            String saved = null;
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(imageUrl).openConnection();
                try (java.io.InputStream in = connection.getInputStream();
                     java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    saved = file.getAbsolutePath();
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // saved stays null
            }
            final String result = saved;
            post(() -> {
                if (callback != null) {
                    callback.onReceiveValue(result);
                }
            });
        }, "WebViewWrapper-image").start();
    }

    public void executeJs(String script) {
        evaluateJavascript(script, null);
    }

    public void addJavascriptInterface(Object object, String name) {
        if (webView != null && !destroyed) webView.addJavascriptInterface(object, name);
    }

    /** Sends a page event through the page's JS-SDK event bus. */
    public void sendEvent(String event, JSONObject data) {
        String detail = data == null ? "{}" : data.toString();
        evaluateJavascript("(function(){var e=document.createEvent('CustomEvent');e.initCustomEvent("
                + JSONObject.quote(event) + ",true,true," + detail + ");document.dispatchEvent(e);})()", null);
    }

    public void sendCallback(String js) {
        executeJs(js);
    }

    public void addInjectJs(UCExtension.InjectJSProvider provider, int type) {
        if (provider != null) injectJsProviders.put(provider, type);
    }

    public void injectJs(UCExtension.InjectJSProvider provider, int type) {
        addInjectJs(provider, type);
    }

    public void setInjectJsProvider(UCExtension.InjectJSProvider provider, int type) {
        addInjectJs(provider, type);
        if (getUCExtentsion() != null) getUCExtentsion().setInjectJSProvider(provider, type);
    }

    public void setDefaultInjectJsEnable(boolean enable) {
        this.defaultInjectJsEnable = enable;
    }

    // ---- text selection

    public void selectText() {
        evaluateJavascript("(function(){var s=window.getSelection();var r=document.caretRangeFromPoint?"
                + "document.caretRangeFromPoint(" + lastDownX + "/window.devicePixelRatio," + lastDownY + "/window.devicePixelRatio):null;"
                + "if(r){r.expand('word');s.removeAllRanges();s.addRange(r);}})()", null);
        readSelection();
    }

    public void startTextSelection() {
        selectText();
    }

    /** Free copy from the long-press menu: selects the page's whole text, as the web window does. */
    public void startFreeCopy() {
        selectAllText();
    }

    /** The picture viewer of the search content page this web view shows. */
    public void setPictureViewListener(com.alrivik.feature.searchweb.webview.SearchWebHost.PictureViewListener listener) {
        this.pictureViewListener = listener;
    }

    /** Opens the picture viewer on the page's pictures when the listener can open one. */
    public void openPictureViewer() {
        if (pictureViewListener instanceof PictureViewerListener) {
            ((PictureViewerListener) pictureViewListener).openPictureViewer(null);
        }
    }

    /** Enters picture view mode; false when this web view has no picture viewer to open. */
    public boolean enterPicViewMode() {
        if (pictureViewListener instanceof PictureViewerListener) {
            openPictureViewer();
            return true;
        }
        return false;
    }

    public void selectAll() {
        evaluateJavascript("document.execCommand('selectAll')", null);
        readSelection();
    }

    public void selectAllText() {
        selectAll();
    }

    private void readSelection() {
        evaluateJavascript("window.getSelection().toString()", value -> selection = unquote(value));
    }

    /** The text selected in the page, as last read. */
    public String getSelection() {
        return selection;
    }

    public void clearSelection() {
        evaluateJavascript("window.getSelection().removeAllRanges()", null);
        selection = null;
    }

    public void exitTextSelection() {
        clearSelection();
    }

    public void finishTextSelection() {
        clearSelection();
    }

    public void pasteText(String text) {
        if (text == null) return;
        evaluateJavascript("document.execCommand('insertText',false," + JSONObject.quote(text) + ")", null);
    }

    private static String unquote(String value) {
        if (value == null || value.equals("null")) return null;
        try {
            Object v = new org.json.JSONTokener(value).nextValue();
            return v instanceof String ? (String) v : value;
        } catch (Exception e) {
            return value;
        }
    }

    // ---- look

    public void setCoreViewBackgroundColor(int color) {
        if (webView != null) {
            webView.setBackgroundColor(color);
            if (webView.getCoreView() != null) webView.getCoreView().setBackgroundColor(color);
        }
    }

    public void setForceWhiteBackground(boolean force) {
        this.forceWhiteBackground = force;
        if (force) setCoreViewBackgroundColor(Color.WHITE);
    }

    /** Dims the page under a dark mask in night mode. */
    public void setEnableNightMask(boolean enable) {
        this.nightMask = enable;
        if (webView != null) webView.setMaskColor(enable ? 0x80000000 : 0);
    }

    public void setEnableNightMode(boolean enable) {
        this.nightMode = enable;
        setEnableNightMask(enable);
    }

    public void applyTheme() {
        setEnableNightMask(nightMask);
    }

    public void onThemeChanged() {
        applyTheme();
    }

    public void setEnableInnerHorizontalScroll(boolean enable) {
        if (webView != null) webView.setHorizontalScrollBarEnabled(enable);
    }

    /** SET_WEBVIEW_MODE: 101 lets the page over-scroll, 102 stops it. */
    public void setScrollMode(int mode) {
        if (webView != null) {
            webView.setOverScrollMode(mode == 101 ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        }
    }

    public void setScrollbarVerticalThumbDrawable(Drawable drawable) {
        if (webView != null && webView.getCoreView() != null && android.os.Build.VERSION.SDK_INT >= 29) {
            webView.getCoreView().setVerticalScrollbarThumbDrawable(drawable);
        }
    }

    /** Draws the current page into a bitmap of this view's size and hands it on. */
    public void captureSnapshot(Bitmap.Config config, ValueCallback<Bitmap> callback) {
        Bitmap bitmap = null;
        if (getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
            draw(new Canvas(bitmap));
        }
        if (callback != null) callback.onReceiveValue(bitmap);
    }

    // ---- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = (int) ev.getX();
            lastDownY = (int) ev.getY();
            lastDownEventTime = SystemClock.uptimeMillis();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            lastUpX = (int) ev.getX();
            lastUpY = (int) ev.getY();
            lastUpEventTime = SystemClock.uptimeMillis();
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getLastDownX() {
        return lastDownX;
    }

    public int getLastDownY() {
        return lastDownY;
    }

    public int getLastUpX() {
        return lastUpX;
    }

    public int getLastUpY() {
        return lastUpY;
    }

    public long getLastDownEventTime() {
        return lastDownEventTime;
    }

    public long getLastUpEventTime() {
        return lastUpEventTime;
    }

    // ---- life cycle

    public boolean isDestroyed() {
        return destroyed || webView == null || webView.isDestroyed();
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (WebViewCreatedListener l : new ArrayList<>(createdListeners)) {
            if (l instanceof WebViewCallback) ((WebViewCallback) l).onWebViewDestroyed(this);
        }
        createdListeners.clear();
        injectJsProviders.clear();
        if (webView != null) {
            removeView(webView);
            webView.destroy();
        }
    }

    public void destroyView() {
        destroy();
    }

    public void release() {
        destroy();
    }

    public void recycle() {
        destroy();
    }
}
