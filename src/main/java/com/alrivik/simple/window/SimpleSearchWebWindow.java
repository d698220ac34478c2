/*
 * Shows search results in a WebView placed in a vertical constraint chain with a disclaimer view
 * and an address bar, and the bar's back, forward and home buttons drive the web view. Scrolling
 * or dragging the page asks to show the disclaimer, but the disclaimer only changes while the
 * presenter judges the current URL a search URL, so it stays hidden when no presenter is set.
 * Static package-level accessors give same-package classes, such as the toolbar listeners, access
 * to the private views and the searchNavigation flag. State 16 blanks the page and clears history,
 * form data and cache.
 */
package com.alrivik.simple.window;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.simple.view.SimplePrivacyView;
import com.alrivik.simple.view.SimpleSearchAddressBar;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import urlutil.UrlUtils;

import java.util.Map;

import privacy.StatRecorder;

import app.simple.search.SearchUrlMatcher;

import useragent.UserAgentHelper;

public class SimpleSearchWebWindow extends AbsWindow {

    public static final int DEFAULT_STATE = 0;

    /**
     * Decides which URLs are search result pages and closes the window. It is null until
     * setPresenter is called, and each use checks for null first.
     */
    private SearchUrlMatcher presenter;

    /**
     * Set to true by loadSearchUrl just before loading. Otherwise it changes only through
     * setSearchNavigation.
     */
    private boolean searchNavigation;

    private final SimplePrivacyView privacyView;

    private final SimpleSearchAddressBar addressBar;

    private final WebView webView;

    public SimpleSearchWebWindow(Context context) {
        super(context);
        ConstraintLayout contentLayout = new ConstraintLayout(getContext());
        // Anonymous WebView subclass that reports scrolling and vertical drags to the disclaimer.
        webView = new WebView(getContext()) {

            // Y of the previous touch event in the current gesture; each down event resets it.
            private float lastTouchY;

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Every scroll change asks to show the disclaimer, which only appears on search
                // result URLs.
                updatePrivacyView(true);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float current = ev.getY();
                        final float distance = current - lastTouchY;
                        // A move of more than 10 px since the last event counts as a drag. Because
                        // lastTouchY updates on every move, a slow drag of under 10 px per event
                        // never shows the disclaimer.
                        if (Math.abs(distance) > 10) {
                            updatePrivacyView(true);
                        }
                        lastTouchY = current;
                        break;
                    default:
                        break;
                }
                // The event still goes to WebView, so scrolling and taps behave as normal.
                return super.onTouchEvent(ev);
            }
        };
        privacyView = new SimplePrivacyView(getContext());
        // 添加地址栏
        addressBar = new SimpleSearchAddressBar(getContext());

        // Remote debugging of the page is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        setStatusBarShow(true);
        setEnableSwipeGesture(false);

        contentLayout.setClickable(true);
        contentLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        // The ids are generated before any layout params refer to them, because each constraint
        // targets another view's id.
        privacyView.setId(View.generateViewId());
        webView.setId(View.generateViewId());
        addressBar.setId(View.generateViewId());

        // WebView 位于免责声明上方
        final ConstraintLayout.LayoutParams webViewLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        // The web view's zero height, together with its top and bottom constraints, makes it take
        // whatever height the disclaimer and address bar leave.
        webViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        webViewLayoutParams.bottomToTop = privacyView.getId();
        // The web view heads the vertical chain web view / privacy view / address bar.
        webViewLayoutParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
        contentLayout.addView(webView, webViewLayoutParams);

        final ConstraintLayout.LayoutParams privacyViewLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        privacyViewLayoutParams.topToBottom = webView.getId();
        privacyViewLayoutParams.bottomToTop = addressBar.getId();
        // 免责声明默认不显示
        privacyView.setVisibility(View.GONE);
        contentLayout.addView(privacyView, privacyViewLayoutParams);

        final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // bottom根布局
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // 显示在免责声明下面
        layoutParams.topToBottom = privacyView.getId();
        contentLayout.addView(addressBar, layoutParams);

        addLayer(contentLayout);

        webView.setBackgroundColor(0xFFFFFFFF);
        // 第三方搜索页面设置滚动属性
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 添加处理器
        webView.setWebViewClient(new SearchWebViewClient(this));
        webView.setWebChromeClient(new SearchWebChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage, wide viewport and script-opened windows are turned on.
        // Geolocation, form data saving, zoom controls and mixed content are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setBuiltInZoomControls(false);
        // 基于原 UA 生成自定义 UA
        webSettings.setUserAgentString(UserAgentHelper.buildUserAgent(webSettings.getUserAgentString()));
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        onThemeChanged();
        setWindowNickName("SimpleSearchPageWindow");

        addressBar.setBackListener(new SearchBackClickListener(this));
        addressBar.setForwardListener(new SearchForwardClickListener(this));
        // 回到主页
        addressBar.setHomeListener(new SearchHomeClickListener(this));
    }

    /**
     * Static package-level accessors for the window's private state; the toolbar listeners use
     * getWebView.
     */
    static boolean isSearchNavigation(SimpleSearchWebWindow window) {
        return window.searchNavigation;
    }

    static SimplePrivacyView getPrivacyView(SimpleSearchWebWindow window) {
        return window.privacyView;
    }

    static SimpleSearchAddressBar getAddressBar(SimpleSearchWebWindow window) {
        return window.addressBar;
    }

    static WebView getWebView(SimpleSearchWebWindow window) {
        return window.webView;
    }

    static void setSearchNavigation(SimpleSearchWebWindow window, boolean searchNavigation) {
        window.searchNavigation = searchNavigation;
    }

    /**
     * Returns false when no presenter is set.
     */
    static boolean isSearchUrl(SimpleSearchWebWindow window, String url) {
        SearchUrlMatcher presenter = window.presenter;
        return presenter == null ? false : presenter.isSearchUrl(url);
    }

    // 上报页面访问：搜索结果页带查询词，其它页面带 url
    static void recordPageStat(SimpleSearchWebWindow window, String url, Map map) {
        SearchUrlMatcher presenter = window.presenter;
        // For a search URL, query_text is set to the URL's q parameter, so a URL ending in ?q=cats
        // records cats. Any other page records its full url. The map is changed in place and
        // always gets source set to search before it is recorded.
        if (presenter == null ? false : presenter.isSearchUrl(url)) {
            map.put("query_text", UrlUtils.getQueryParam(url, "q"));
        } else {
            map.put("url", url);
        }
        map.put("source", "search");
        StatRecorder.getInstance().record(window.getContext(), map);
    }

    /**
     * Always hides the disclaimer first. It then goes back if the web view can. With no history
     * left, it clears web data and asks the presenter to close the window, or does nothing more
     * when no presenter is set.
     */
    public void handleBack() {
        if (webView == null) {
            return;
        }
        privacyView.setVisibility(View.GONE);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (presenter == null) {
                return;
            }
            clearWebData();
            presenter.closeWindow();
        }
    }

    /**
     * Acts only on search result URLs. On any other page the disclaimer keeps its current
     * visibility, so a call with display false changes nothing there.
     */
    public void updatePrivacyView(boolean display) {
        if (webView == null) {
            return;
        }
        final String url = webView.getUrl();
        boolean isSearchUrl = presenter == null ? false : presenter.isSearchUrl(url);
        if (!isSearchUrl) {
            return;
        }
        int visible = display ? View.VISIBLE : View.GONE;
        privacyView.setVisibility(visible);
    }

    /**
     * The flag is set before loading, so anything that reads isSearchNavigation while this load
     * runs sees true.
     */
    public void loadSearchUrl(String url) {
        searchNavigation = true;
        webView.loadUrl(url);
    }

    /**
     * Clears back and forward history, saved form data and the cache, disk files included.
     */
    public void clearWebData() {
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
    }

    @Override
    protected void onWindowStateChange(byte newStatus) {
        super.onWindowStateChange(newStatus);
        // On state 16 the page is replaced with about:blank before the stored data is cleared.
        if (newStatus == 16) {
            webView.loadUrl("about:blank");
            clearWebData();
        }
    }

    public void setCurrentSearchText(String currentSearchText) {
        privacyView.setCurrentQuery(currentSearchText);
    }

    /**
     * Until this is set, no URL counts as a search URL and handleBack cannot close the window.
     */
    public void setPresenter(SearchUrlMatcher presenter) {
        this.presenter = presenter;
    }
}
