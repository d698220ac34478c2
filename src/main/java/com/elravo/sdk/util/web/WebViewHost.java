/*
 * Owns one WebView built on the SDK application context, configures it for ad content, and
 * forwards its page, error, interception and navigation events to an optional WebViewListener. It
 * records whether the view was ever touched and stores the content size that page script reports
 * through the resourcesLoadStateWatcher bridge. When the listener allows a window-open request, a
 * separate popup WebView is created, its first requested URL goes to the listener as a new-window
 * request, and its later loads are stopped. JavaScript dialogs are answered at once without
 * showing UI. destroy releases the popup and, only when detached, the main view.
 */
package com.elravo.sdk.util.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.elravo.sdk.service.AdServiceManager;

import java.io.ByteArrayInputStream;

/**
 * 内部定制的webview加载器。
 */
public class WebViewHost {

    private static final String TAG = "c";
    private final WebView webView;
    /**
     * May be null at any time, so every forward checks it first; setCallback can swap it after
     * creation.
     */
    private WebViewListener callback;
    /**
     * Becomes true on the first touch event reaching the view and is never reset.
     */
    private boolean touched = false;
    /**
     * Both sizes stay 0 until page script calls ContentSizeBridge.onLoaded.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * At most one popup is kept; creating a new one destroys the previous one.
     */
    private WebView popupWebView;

    public WebViewHost() {
        this(null);
    }

    public WebViewHost(WebViewListener callback) {
        this.callback = callback;
        // Anonymous subclass so every touch marks touched before normal WebView handling runs.
        webView = new WebView(AdServiceManager.getAdContext().getApplicationContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                touched = true;
                return super.onTouchEvent(event);
            }
        };
        setupWebView();
    }

    private void setupWebView() {
        webView.clearCache(true);
        webView.setBackgroundColor(0);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setFadingEdgeLength(0);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Removes interfaces that some older Android WebView versions register by default, so page
        // script cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSettings = webView.getSettings();
        // A failure in any setting skips the remaining settings in this block, but the bridge and
        // clients below are still installed.
        try {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Together with automatic window opening above, this makes window.open and similar
            // requests reach onCreateWindow in the chrome client below.
            webSettings.setSupportMultipleWindows(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.setSavePassword(false);
            //同时加载http和https内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } catch (Throwable throwable) {
        }
        // This name must match the object the script from WebViewFactory.loadHtml calls.
        webView.addJavascriptInterface(new ContentSizeBridge(), "resourcesLoadStateWatcher");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                if (callback != null) {
                    callback.onLoadResource(WebViewHost.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished(WebViewHost.this, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStarted(WebViewHost.this, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Error callbacks run the default handling first and pass the raw WebView, not
                // this host, to the listener.
                super.onReceivedError(view, request, error);
                if (callback != null) {
                    callback.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (callback != null) {
                    callback.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (callback != null) {
                    callback.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @Deprecated
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (callback != null) {
                    return callback.shouldInterceptRequest(WebViewHost.this, url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (callback != null) {
                    // A true result from the listener stops the WebView from loading the URL
                    // itself.
                    return callback.shouldOverrideUrlLoading(WebViewHost.this, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (callback != null) {
                    callback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (callback != null) {
                    return callback.shouldInterceptRequest(WebViewHost.this, url);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Minimal page returned in place of real content so the popup renders nothing.
            private WebResourceResponse emptyResponse() {
                return new WebResourceResponse("text/html",
                        "utf-8",
                        new ByteArrayInputStream("<html></html>".getBytes()));
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true consumes console messages, so the default console logging is not
                // done.
                return true;
            }

            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
                // A popup is made only when a listener exists and agrees; otherwise the default
                // handling declines the request and no window opens.
                if (callback != null ? callback.shouldCreateWindow(WebViewHost.this, isUserGesture) : false) {
                    final WebView newWebView = new WebView(view.getContext());
                    if (popupWebView != null) {
                        popupWebView.destroy();
                    }
                    popupWebView = newWebView;
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                    resultMsg.sendToTarget();
                    newWebView.setWebViewClient(new WebViewClient() {
                        // only the first request of the new window is forwarded
                        private boolean handled = false;

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                            String url = request.getUrl().toString();
                            // After the first request every further one gets the empty page, so
                            // the popup fetches nothing else.
                            if (handled)
                                return emptyResponse();

                            handled = true;
                            if (callback != null) {
                                // The first URL goes to the listener, and the empty page keeps the
                                // popup from loading it; if the listener was cleared meanwhile,
                                // default loading proceeds.
                                callback.onNewWindowRequest(WebViewHost.this, isUserGesture, url);
                                return emptyResponse();
                            } else {
                                return super.shouldInterceptRequest(view, request);
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (handled)
                                return true;

                            handled = true;
                            if (callback != null) {
                                // The listener's return value decides whether the popup's first
                                // navigation is blocked.
                                return callback.onNewWindowRequest(WebViewHost.this, isUserGesture, url);
                            } else {
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                        }

                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            if (handled)
                                return emptyResponse();

                            handled = true;
                            if (callback != null) {
                                callback.onNewWindowRequest(WebViewHost.this, isUserGesture, url);
                                return emptyResponse();
                            } else {
                                return super.shouldInterceptRequest(view, url);
                            }
                        }
                    });
                    return true;
                }

                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true after completing the JsResult means no dialog is shown.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Cancelling makes the page's confirm() return false without showing a dialog.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Cancelling makes the page's prompt() return null without showing a dialog.
                result.cancel();
                return true;
            }
        });
    }

    public boolean hasUserTouched() {
        return touched;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * The popup is always released, but the main WebView is destroyed only when it has no parent;
     * a caller still showing it must remove it from its parent and call again.
     */
    public void destroy() {
        if (popupWebView != null) {
            popupWebView.destroy();
            popupWebView = null;
        }
        if (webView.getParent() != null)
            return;
        try {
            webView.destroy();
        } catch (Throwable throwable) {
        }
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setCallback(@Nullable WebViewListener callback) {
        this.callback = callback;
    }

    @JsBridgeMarker
    public class ContentSizeBridge {
        @JavascriptInterface
        public void onLoaded(int width, int height) {
            // Width and height are the wrapper div's clientWidth and clientHeight as the page
            // measured them; a later call overwrites earlier values.
            contentWidth = width;
            contentHeight = height;
            if (callback != null) {
                callback.onContentLoaded(WebViewHost.this);
            }
        }
    }
}
