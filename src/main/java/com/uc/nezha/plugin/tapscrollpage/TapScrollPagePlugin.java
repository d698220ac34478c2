/*
 * Turns short, still taps in the upper or lower part of the web view into page-up or page-down
 * scrolling while the "tap_scroll_page" setting is on. onLoad loads js/tapscroll.js once,
 * registers for touch events and adds resource and navigation listeners, which onUnload removes.
 * The script reaches the page through getT0InjectJs at page start or injectScript after a load,
 * and scriptInjected blocks a second injection until a navigation event clears it. For an accepted
 * tap, onTouchEvent2 asks the page script whether that point may scroll and pages only when it
 * answers "true".
 */
package com.uc.nezha.plugin.tapscrollpage;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import app.webcore.WebPluginManager;

import webcallback.NavigationEvents;
import webcallback.ResourceErrorEvents;

public class TapScrollPagePlugin extends AbstractWebPlugin implements BrowserWebViewEx.TouchListener {
    /**
     * Shared by all instances and loaded only by the first onLoad that finds it empty.
     */
    private static String jsSource;

    private boolean enabled;
    /**
     * True once the script was sent for the current page; every navigation callback and
     * shouldOverrideUrlLoading clear it so the next page gets the script again.
     */
    private boolean scriptInjected;

    private float downX;
    private float downY;

    private long lastTapTime;
    private long downTime;

    /**
     * Set in onActivate from the device's scaled touch slop; it stays 0 before that, so any finger
     * movement at all rules a tap out.
     */
    private int touchSlop;

    private NavigationEvents.NavigationListener pageStateListener = new NavigationEvents.NavigationListener() {
        @Override
        public void onNavigationFinished(String url, String source) {
            scriptInjected = false;
        }

        @Override
        public void onNavigationStarted(String url, String source) {
            scriptInjected = false;
        }

        @Override
        public void onUrlChanged(String url) {
            scriptInjected = false;
        }
    };

    private ResourceErrorEvents.ResourceErrorListener webViewListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageLoaded(WebView pView, String url) {
            injectScript(TapScrollPagePlugin.this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView pView, WebResourceRequest request) {
            scriptInjected = false;
            return false;
        }
    };

    public TapScrollPagePlugin() {
        new TapScrollPagePluginJavascriptInterface();
    }

    static void injectScript(TapScrollPagePlugin plugin) {
        // Does nothing while the setting is off or when the script is already in this page.
        if (!plugin.enabled || plugin.scriptInjected) {
            return;
        }
        plugin.evaluateJavascript(String.format("(function(){%s})();", jsSource));
        plugin.scriptInjected = true;
    }

    @Override
    public void onActivate() {
        enabled = SettingProvider.getBoolean("tap_scroll_page", false);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getWebContainer().getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[] {"tap_scroll_page"};
    }

    @Override
    public String getT0InjectJs(String url) {
        if (!enabled) {
            return "";
        }
        // Marked as injected here because the returned script runs at page start, so the later
        // onPageLoaded call to injectScript skips it.
        scriptInjected = true;
        return String.format("(function(){%s})();", jsSource);
    }

    @Override
    protected void onLoad() {
        if (TextUtils.isEmpty(jsSource)) {
            jsSource = readAssetsFile("js/tapscroll.js");
        }
        enabled = SettingProvider.getBoolean("tap_scroll_page", false);
        getWebContainer().getWebView().addTouchListener(this);
        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(getWebContainer(), webViewListener);
        WebPluginManager.getPlugin(NavigationEvents.class).addListener(getWebContainer(), pageStateListener);

    }

    @Override
    public void onSettingChanged(String key) {
        // Turning the setting off leaves any injected script in place; only onTouchEvent2 stops
        // acting, since it checks enabled first.
        if (TextUtils.equals(key, "tap_scroll_page")) {
            enabled = SettingProvider.getBoolean("tap_scroll_page", false);
            if (enabled && !scriptInjected) {
                evaluateJavascript(String.format("(function(){%s})();", jsSource));
                scriptInjected = true;
            }
        }
    }

    @Override
    protected void onUnload() {
        getWebContainer().getWebView().removeTouchListener(this);

        WebPluginManager.getPlugin(ResourceErrorEvents.class).removeListener(getWebContainer(), webViewListener);
        WebPluginManager.getPlugin(NavigationEvents.class).removeListener(getWebContainer(), pageStateListener);
    }

    @Override
    public boolean onTouchEvent2(BrowserWebViewEx pView, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                final int width = getWebContainer().getWebView().getWidth();
                final int height = getWebContainer().getWebView().getHeight();
                long now = System.currentTimeMillis();
                // Accepts a tap held at most 300 ms and coming at least 500 ms after the last
                // accepted one; lastTapTime starts at 0, so the first tap passes the gap check.
                // E.g. down at 1000 and up at 1250 (250 ms) passes if the last tap was at 600 (650
                // ms ago).
                if (now - downTime <= 300 && now - lastTapTime >= 500) {
                    // Stamped before the position check, so a tap that ends up not scrolling still
                    // blocks taps for the next 500 ms.
                    lastTapTime = System.currentTimeMillis();
                    boolean canScroll = false;
                    // The height check avoids dividing by zero before layout. With height 1000 the
                    // centre is 500 and the dead band is 125 px each side: downY 560 gives 0.06
                    // and no scroll, downY 800 gives 0.3 and may scroll.
                    if (height > 0) {
                        float offsetX = Math.abs(downX - upX);
                        float offsetY = Math.abs(downY - upY);
                        // only a short, still tap away from the vertical centre scrolls
                        canScroll = !(offsetX > touchSlop) && !(offsetY > touchSlop) && !(Math.abs(downY - height / 2) / height < 0.125f);
                    }
                    if (canScroll) {
                        evaluateJavascript(String.format("window.UCWEBAppIsCanTapScrollPageAtPoint(%f, %f, %d, %d)", downX, downY
                                , width, height), new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String s) {
                                // Only the exact string "true" pages; a tap below the integer
                                // midpoint pages down, one at or above it pages up, e.g. downY 800
                                // with height 1000 pages down.
                                if (TextUtils.equals("true", s)) {
                                    if (downY > height / 2) {
                                        getWebContainer().getWebView().pageDown(false);
                                    } else {
                                        getWebContainer().getWebView().pageUp(false);
                                    }
                                }

                            }
                        });
                    }
                }
                break;
        }
        return false;
    }

    private static class TapScrollPagePluginJavascriptInterface {

        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        public void log(String message) {
        }
    }
}
