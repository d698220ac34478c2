package com.alrivik.feature.webwindow.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.adblock.MarkAdJsRuleManager;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFactory;
import com.alrivik.feature.webwindow.WebWindowPresenterContract;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import window.stack.WindowStackApi;

/**
 * The clients of a browser window's web view: page start, finish, title, icon, progress and
 * history go to the window's presenter and address bar; links with schemes other than http(s)
 * go to the app that handles them; file choosers go to the window factory.
 */
public class WebViewCallback extends WebViewClientProvider {
    private final Context context;
    private final WebWindowFactory factory;
    private final Contract.View window;
    private final WindowManager2 windowManager;
    private final WindowStackApi windowStackManager;

    public WebViewCallback(Context context, WebWindowFactory factory, Contract.View window, WindowManager2 windowManager, WindowStackApi windowStackManager) {
        this.context = context;
        this.factory = factory;
        this.window = window;
        this.windowManager = windowManager;
        this.windowStackManager = windowStackManager;
    }

    private WebWindowPresenterContract presenter() {
        return window.getPresenter();
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener listener) {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MarkAdJsRuleManager.setMainFramePageUrl(url);
                if (window.getAddressBar() != null) {
                    window.getAddressBar().updateUrl(url);
                    window.getAddressBar().setProgress(10f);
                }
                if (presenter() != null) presenter().onUrlChanged(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (window.getAddressBar() != null) {
                    window.getAddressBar().setProgress(100f);
                    window.getAddressBar().showSecurityIcon();
                }
                if (presenter() != null) presenter().onPageFinished(url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (presenter() != null) presenter().doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // script urls the user marked as ads on this host load empty
                return MarkAdJsRuleManager.interceptRequest(request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                String scheme = Uri.parse(url).getScheme();
                if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                        || "about".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme)
                        || "javascript".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
                    return false;
                }
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (java.net.URISyntaxException | ActivityNotFoundException ignored) {
                    // No app takes the link: the page stays.
                }
                return true;
            }
        };
    }

    @Override
    public WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (window.getAddressBar() != null) window.getAddressBar().setProgress(newProgress);
                if (presenter() != null) presenter().setPageProgress(newProgress);
                if (window instanceof WebWindow && presenter() instanceof WebWindow.WindowEventListener) {
                    ((WebWindow.WindowEventListener) presenter()).onWindowProgressChanged((WebWindow) window, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                window.setTitle(title);
                if (presenter() != null) presenter().onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                window.setIcon(icon);
                if (presenter() != null) presenter().onPageIconReceived(view.getUrl(), icon);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return factory != null && factory.onShowFileChooser(filePathCallback, fileChooserParams);
            }
        };
    }
}
