// Stand-in for the embedded web engine SDK's WebView (not served by any registry): a FrameLayout holding the
// platform's android.webkit.WebView and handing every load, navigation, script and client callback on to it.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCExtension;

import java.util.Map;

public class WebView extends FrameLayout {
    /** Kind of engine behind this view: the platform's system web view. */
    public static final int CORE_TYPE_SYSTEM = 2;

    private final CoreView mCore;
    private final WebSettings mSettings;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private DownloadListener mDownloadListener;
    private UCExtension mExtension;
    private boolean mDestroyed;
    private final java.util.Set<String> mBridgedNames = new java.util.LinkedHashSet<>();

    public WebView(Context context) {
        this(context, 0);
    }

    public WebView(Context context, int mode) {
        super(context);
        mCore = new CoreView(context);
        mSettings = new WebSettings(mCore.getSettings());
        addView(mCore, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCore.setWebViewClient(new PlatformClient());
        mCore.setWebChromeClient(new PlatformChromeClient());
    }

    /** The engine is the platform's WebView. */
    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    /** The platform view that draws the page. */
    public View getCoreView() {
        return mCore;
    }

    /** Touch events reach the page through here; subclasses hook it and call super. */
    public boolean coreDispatchTouchEvent(MotionEvent event) {
        return mCore.superDispatchTouchEvent(event);
    }

    /** Scroll changes of the page are reported through here; subclasses hook it. */
    public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public UCExtension getUCExtension() {
        if (mExtension == null) {
            mExtension = new UCExtension() {
                private final com.uc.webview.export.extension.UCSettings settings =
                        new com.uc.webview.export.extension.UCSettings();

                @Override
                public com.uc.webview.export.extension.UCSettings getUCSettings() {
                    return settings;
                }

                /** The page as the platform view draws it, at most maxWidth x maxHeight, handed back from the UI thread. */
                @Override
                public Object getCurrentPageFullSnapshot(Object config, int maxWidth, int maxHeight, ValueCallback callback) {
                    mCore.post(() -> {
                        int width = Math.max(1, Math.min(mCore.getWidth(), maxWidth));
                        int height = Math.max(1, Math.min(mCore.getHeight(), maxHeight));
                        Bitmap bitmap = Bitmap.createBitmap(width, height,
                                config instanceof Bitmap.Config ? (Bitmap.Config) config : Bitmap.Config.ARGB_8888);
                        mCore.draw(new android.graphics.Canvas(bitmap));
                        callback.onReceiveValue(bitmap);
                    });
                    return null;
                }
            };
        }
        return mExtension;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
        mCore.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void loadUrl(String url) {
        if (!mDestroyed) mCore.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!mDestroyed) mCore.loadUrl(url, additionalHttpHeaders);
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (!mDestroyed) mCore.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!mDestroyed) mCore.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (!mDestroyed) mCore.evaluateJavascript(script, resultCallback);
    }

    /**
     * Objects whose methods carry this SDK's JavascriptInterface mark reach the page through a dispatcher (the
     * platform only exposes android.webkit-marked methods); the page gets window[name] when a load starts and ends.
     */
    public void addJavascriptInterface(Object object, String name) {
        if (object != null && JsInterfaceBridge.needsBridge(object)) {
            mCore.addJavascriptInterface(new JsInterfaceBridge(object), JsInterfaceBridge.PREFIX + name);
            mBridgedNames.add(name);
        } else {
            mCore.addJavascriptInterface(object, name);
        }
    }

    public void removeJavascriptInterface(String name) {
        if (mBridgedNames.remove(name)) mCore.removeJavascriptInterface(JsInterfaceBridge.PREFIX + name);
        else mCore.removeJavascriptInterface(name);
    }

    private void installBridges() {
        for (String name : mBridgedNames) mCore.evaluateJavascript(JsInterfaceBridge.installScript(name), null);
    }

    public String getUrl() {
        return mCore.getUrl();
    }

    public String getOriginalUrl() {
        return mCore.getOriginalUrl();
    }

    public String getTitle() {
        return mCore.getTitle();
    }

    public int getProgress() {
        return mCore.getProgress();
    }

    public int getContentHeight() {
        return mCore.getContentHeight();
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return mCore.getScale();
    }

    public boolean canGoBack() {
        return mCore.canGoBack();
    }

    public boolean canGoForward() {
        return mCore.canGoForward();
    }

    public void goBack() {
        mCore.goBack();
    }

    public void goForward() {
        mCore.goForward();
    }

    public void reload() {
        mCore.reload();
    }

    public void stopLoading() {
        mCore.stopLoading();
    }

    public void clearHistory() {
        mCore.clearHistory();
    }

    public boolean pageUp(boolean top) {
        return mCore.pageUp(top);
    }

    public boolean pageDown(boolean bottom) {
        return mCore.pageDown(bottom);
    }

    public void onPause() {
        mCore.onPause();
    }

    public void onResume() {
        mCore.onResume();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = mCore.getHitTestResult();
        return r == null ? null : new HitTestResult(r.getType(), r.getExtra());
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(mCore.copyBackForwardList());
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mCore.setBackgroundColor(color);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        mCore.setHorizontalScrollBarEnabled(enabled);
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    public void destroy() {
        if (mDestroyed) return;
        mDestroyed = true;
        removeView(mCore);
        mCore.destroy();
    }

    /** The platform view; its touch and scroll events pass through the hooks of the outer view. */
    private final class CoreView extends android.webkit.WebView {
        CoreView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return WebView.this.coreDispatchTouchEvent(event);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.coreOnScrollChanged(l, t, oldl, oldt);
        }

        boolean superDispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }
    }

    /** Result of a hit test on the page: the platform's type codes and extra text. */
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = android.webkit.WebView.HitTestResult.UNKNOWN_TYPE;
        public static final int PHONE_TYPE = android.webkit.WebView.HitTestResult.PHONE_TYPE;
        public static final int GEO_TYPE = android.webkit.WebView.HitTestResult.GEO_TYPE;
        public static final int EMAIL_TYPE = android.webkit.WebView.HitTestResult.EMAIL_TYPE;
        public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
        public static final int SRC_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE;
        public static final int SRC_IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        public static final int EDIT_TEXT_TYPE = android.webkit.WebView.HitTestResult.EDIT_TEXT_TYPE;

        private final int mType;
        private final String mExtra;

        public HitTestResult() {
            this(UNKNOWN_TYPE, null);
        }

        public HitTestResult(int type, String extra) {
            mType = type;
            mExtra = extra;
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }

        /** The engine's own richer result; the platform has none. */
        public com.uc.webview.internal.interfaces.IWebView.IHitTestResult innerResult() {
            return null;
        }
    }

    public interface FindListener {
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    public interface VisualStateCallback {
        void onComplete(long requestId);
    }

    /** Hands the platform's page callbacks on to the WebViewClient set on this view. */
    private final class PlatformClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            WebViewClient c = mWebViewClient;
            return c != null && c.shouldOverrideUrlLoading(WebView.this, new WebResourceRequest(request));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            installBridges();
            if (mWebViewClient != null) mWebViewClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            installBridges();
            if (mWebViewClient != null) mWebViewClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onPageCommitVisible(android.webkit.WebView view, String url) {
            if (mWebViewClient != null) mWebViewClient.onPageCommitVisible(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            if (mWebViewClient != null) mWebViewClient.onLoadResource(WebView.this, url);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            if (mWebViewClient != null) mWebViewClient.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            WebViewClient c = mWebViewClient;
            WebResourceResponse r = c == null ? null : c.shouldInterceptRequest(WebView.this, new WebResourceRequest(request));
            return r == null ? null : r.toPlatform();
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
            if (mWebViewClient == null) return;
            WebResourceError e = new WebResourceError(error.getErrorCode(), error.getDescription());
            mWebViewClient.onReceivedError(WebView.this, new WebResourceRequest(request), e);
            if (request.isForMainFrame()) {
                mWebViewClient.onReceivedError(WebView.this, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse errorResponse) {
            if (mWebViewClient != null) {
                mWebViewClient.onReceivedHttpError(WebView.this, new WebResourceRequest(request), new WebResourceResponse(errorResponse));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            if (mWebViewClient == null) {
                handler.cancel();
                return;
            }
            mWebViewClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
            if (mWebViewClient == null) {
                handler.cancel();
                return;
            }
            mWebViewClient.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler(handler), host, realm);
        }

        @Override
        public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
            if (mWebViewClient != null) mWebViewClient.onReceivedLoginRequest(WebView.this, realm, account, args);
        }

        @Override
        public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
            if (mWebViewClient != null) mWebViewClient.onScaleChanged(WebView.this, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, android.view.KeyEvent event) {
            return mWebViewClient != null && mWebViewClient.shouldOverrideKeyEvent(WebView.this, event);
        }

        @Override
        public void onUnhandledKeyEvent(android.webkit.WebView view, android.view.KeyEvent event) {
            if (mWebViewClient != null) mWebViewClient.onUnhandledKeyEvent(WebView.this, event);
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            if (mWebViewClient != null) mWebViewClient.onFormResubmission(WebView.this, dontResend, resend);
            else dontResend.sendToTarget();
        }

        @Override
        public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
            return mWebViewClient != null && mWebViewClient.onRenderProcessGone(WebView.this, new RenderProcessGoneDetail(detail.didCrash(), detail.rendererPriorityAtExit()));
        }
    }

    /** Hands the platform's browser-chrome callbacks on to the WebChromeClient set on this view. */
    private final class PlatformChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mWebChromeClient != null) mWebChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mWebChromeClient != null) mWebChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            if (mWebChromeClient != null) mWebChromeClient.onReceivedIcon(WebView.this, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
            if (mWebChromeClient != null) mWebChromeClient.onReceivedTouchIconUrl(WebView.this, url, precomposed);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient != null && mWebChromeClient.onJsAlert(WebView.this, url, message, new PlatformJsResult(result, null));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient != null && mWebChromeClient.onJsConfirm(WebView.this, url, message, new PlatformJsResult(result, null));
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient != null && mWebChromeClient.onJsBeforeUnload(WebView.this, url, message, new PlatformJsResult(result, null));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
            return mWebChromeClient != null && mWebChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new PlatformJsResult(result, result));
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            return mWebChromeClient != null && mWebChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mWebChromeClient != null && mWebChromeClient.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            if (mWebChromeClient != null) mWebChromeClient.onCloseWindow(WebView.this);
        }

        @Override
        public void onRequestFocus(android.webkit.WebView view) {
            if (mWebChromeClient != null) mWebChromeClient.onRequestFocus(WebView.this);
        }

        @Override
        public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
            if (mWebChromeClient != null) mWebChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
            else callback.onCustomViewHidden();
        }

        @Override
        public void onHideCustomView() {
            if (mWebChromeClient != null) mWebChromeClient.onHideCustomView();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
            if (mWebChromeClient != null) mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            else callback.invoke(origin, false, false);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (mWebChromeClient != null) mWebChromeClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            if (mWebChromeClient != null) mWebChromeClient.onPermissionRequest(new PermissionRequest(request));
            else request.deny();
        }

        @Override
        public void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
            if (mWebChromeClient != null) mWebChromeClient.onPermissionRequestCanceled(new PermissionRequest(request));
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams params) {
            return mWebChromeClient != null && mWebChromeClient.onShowFileChooser(WebView.this, filePathCallback, new WebChromeClient.FileChooserParams(params));
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mWebChromeClient != null ? mWebChromeClient.getDefaultVideoPoster() : null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mWebChromeClient != null ? mWebChromeClient.getVideoLoadingProgressView() : null;
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            if (mWebChromeClient != null) mWebChromeClient.getVisitedHistory(callback);
        }
    }

    /** A page dialog's answer, handed back to the platform's JsResult / JsPromptResult. */
    private static final class PlatformJsResult implements JsPromptResult, JsResult {
        private final android.webkit.JsResult mResult;
        private final android.webkit.JsPromptResult mPrompt;

        PlatformJsResult(android.webkit.JsResult result, android.webkit.JsPromptResult prompt) {
            mResult = result;
            mPrompt = prompt;
        }

        @Override
        public void cancel() {
            mResult.cancel();
        }

        @Override
        public void confirm() {
            mResult.confirm();
        }

        @Override
        public void confirm(String value) {
            if (mPrompt != null) mPrompt.confirm(value);
            else mResult.confirm();
        }
    }
}
