/*
 * Hosts a URL in a Compass container and configures the web view that WebViewManager supplies for
 * it. The constructor loads the URL through the view's wrapper, installs a script-injecting
 * callback and a long-click consumer, disables the wrapper's settings object and makes both
 * backgrounds transparent. The inner PageWebViewClient shares the outer listener, which it casts
 * to AutoCheckInToastCallback. It reports main-frame and SSL load failures to that listener. It
 * routes each resource request through two interceptors. When a page finishes, it reveals the
 * listener's toast dialog.
 */
package com.alrivik.feature.study.userop.view;

import android.net.http.SslError;
import android.view.View;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.study.userop.CheckInObserver;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import bandwidth.BandwidthManager;
import app.image3.BrivanixCacheInterceptor;

import java.util.HashMap;

/**
 * @ClassName CompassWebPage
 * @Package com.alrivik.feature.study.userop.view
 */
public class CompassWebPage {

    private CompassContainer container;
    private ICompassWebView compassWebView;
    private WebViewWrapper webViewWrapper;
    private String url;

    private CheckInObserver listener;

    public CompassWebPage(String url, CheckInObserver listener) {
        this.url = url;
        this.listener = listener;
        container = new CompassContainer(AppContextHolder.getContext(), this.url);
        // These options ask the manager for a non-sync view with prerendering turned off, keyed to
        // this page by its hash code as the JS callback ID.
        HashMap<String, Object> webviewEventListener = new HashMap<>();
        webviewEventListener.put("sync", Boolean.FALSE);
        webviewEventListener.put("jsCallbackID", hashCode());
        webviewEventListener.put("canUsePrerender", Boolean.FALSE);
        compassWebView = WebViewManager.getInstance().get(AppContextHolder.getContext(), this.url, null, webviewEventListener);
        container.setWebView(compassWebView);
        // The wrapper is taken only from the concrete CompassWebView type; every later step in the
        // constructor calls it directly.
        if(compassWebView instanceof CompassWebView){
            webViewWrapper = ((CompassWebView)compassWebView).getWebViewWrapper();
        }
        webViewWrapper.loadPageUrl(url);
        // The callback receives both this page and the wrapper, so it can reach either one.
        webViewWrapper.setWebViewCallback(new ScriptInjectWebViewWrapper(this, webViewWrapper));
        webViewWrapper.setLongClickListener(new ConsumeLongClickListener(this));
        // The settings object may be absent, so it is disabled only when present.
        if(webViewWrapper.getWebViewSetting() != null){
            webViewWrapper.getWebViewSetting().setEnabled(false);
        }
        // A colour value of 0 is fully transparent, for both the wrapper and its core view.
        webViewWrapper.setBackgroundColor(0);
        webViewWrapper.setCoreViewBackgroundColor(0);
    }

    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    /**
     * Every callback here casts the outer listener to AutoCheckInToastCallback, so a non-null
     * listener must be of that type.
     */
    class PageWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only failures of the main document are reported; errors on subresources such as
            // images or scripts are ignored.
            if (listener != null && request.isForMainFrame()) {
                ((AutoCheckInToastCallback) listener).onLoadError();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, final WebResourceRequest webResourceRequest) {
            // BandwidthManager is asked first; BrivanixCacheInterceptor is asked only when it returns
            // null. A null result from both lets the web view load normally.
            WebResourceResponse response = BandwidthManager.interceptRequest(webResourceRequest);
            if (response == null) {
                response = BrivanixCacheInterceptor.interceptRequest(webResourceRequest);
            }
            return response;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            if (listener != null) {
                AutoCheckInToastDialog toastDialog = ((AutoCheckInToastCallback) listener).dialog;
                // The toast is revealed only if it was not dismissed earlier. Revealing it also
                // reports the showing and cancels its pending dismiss task.
                if (AutoCheckInToastDialog.isDismissed(toastDialog) == false) {
                    toastDialog.setVisibility(View.VISIBLE);
                    if (AutoCheckInToastDialog.getCallback(toastDialog) != null) {
                        AutoCheckInToastDialog.getCallback(toastDialog).reportToastShown();
                    }
                    // Any throwable from cancelling the dismiss task is swallowed, so a page
                    // finishing never fails here.
                    try {
                        ThreadManager.removeRunnable(AutoCheckInToastDialog.getDismissTask(toastDialog));
                    } catch (Throwable e) {
                    }

                }
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // The handler is cancelled rather than allowed to proceed, so a certificate error
            // stops the load; the listener then gets the same error signal as a main-frame
            // failure.
            if (handler != null) {
                handler.cancel();
            }

            if (listener != null) {
                ((AutoCheckInToastCallback) listener).onLoadError();
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returns true for any non-null view and false only when the view is null.
            return view != null;
        }
    }
}
