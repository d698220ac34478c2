/*
 * Builds and owns one web view wrapper for a result page and reports whether the page loaded
 * without error. The constructor tries a Compass container when the URL is Compass-enabled and
 * takes the wrapper from its web view if that is a CompassWebView. Otherwise it builds a plain
 * wrapper. Either way it forces a white background and installs a client callback.
 * ResultWebViewClient keeps an error flag from onPageStarted to onPageFinished and passes the
 * outcome to PageLoadCallback. release, and its alias destroy, destroys the wrapper and nulls it,
 * so getWebViewWrapper returns null afterward.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.alrivik.main.AppPluginRegistry;
import com.alrivik.melrilio.MelriLioLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.context2.AppContextHolder;
import bandwidth.BandwidthManager;
import cms.PelreTo;
import app.image3.BrivanixCacheInterceptor;

public class WebViewHolder {
    private Context context;
    private WebViewWrapper webViewWrapper;
    /**
     * Set from this holder's hashCode; the same value goes into both the Compass options and the
     * plain wrapper builder.
     */
    private int jsCallbackId;

    // 如果是 CompassContainer，则保存一份 compass 的对象
    private CompassContainer compassContainer;
    private ICompassWebView compassWebView;

    /**
     * Held weakly, so the holder does not keep the layer alive; get() can return null once the
     * layer is collected.
     */
    private WeakReference<MelriLioLayer> popLayerRef;

    private PageLoadCallback listener;

    public WebViewHolder(Context context, String url) {
        this.context = context;
        // The wrapper is always null at this point in the constructor, so the block always runs.
        if (webViewWrapper == null) {
            jsCallbackId = hashCode();
            PluginList pluginList = AppPluginRegistry.createDefaultPlugins();
            ((ArrayList) pluginList.getPlugins()).remove(QKThemePlugin.class);
            // The CMS flag, with false given as the default, feeds both the Compass "sync" option
            // and the builder's sync setting.
            boolean enableAll = PelreTo.getBoolean("cms_universal_enable_sync_web", false);
            if (url != null && CompassController.getInstance().isCompassEnabled(url)) {
                compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getContext(), url);
                // createContainer may return null; the container is then constructed directly for
                // the same URL.
                if (compassContainer == null) {
                    compassContainer = new CompassContainer(AppContextHolder.getContext(), url);
                }
                HashMap<String, Object> customOptions = new HashMap<>();
                customOptions.put("sync", enableAll);
                customOptions.put("jsCallbackID", jsCallbackId);
                customOptions.put("canUsePrerender", true);
                compassWebView = WebViewManager.getInstance().get(AppContextHolder.getContext(), url, null, customOptions);
                compassContainer.setWebView(compassWebView);

                // Only a CompassWebView yields a wrapper; any other web view leaves the wrapper
                // null, so the plain path below still runs.
                if (compassWebView instanceof CompassWebView) {
                    webViewWrapper = ((CompassWebView) compassWebView).getWebViewWrapper();
                }
            }
            // The plain wrapper, also when the Compass web view brings none.
            if (webViewWrapper == null) {
                WebViewWrapperBuilder builder = new WebViewWrapperBuilder();
                builder.setContext(this.context);
                builder.setSyncEnabled(enableAll);
                builder.setJsCallbackId(jsCallbackId);
                builder.setPluginList(pluginList);
                webViewWrapper = new WebViewWrapper(builder);
            }
            webViewWrapper.setForceWhiteBackground(true);
            // The callback receives both this holder and the wrapper, whichever path produced it.
            webViewWrapper.setWebViewCallback(new ResultWebViewClientProvider(this, webViewWrapper));
            if (webViewWrapper.getWebViewSetting() != null) {
                webViewWrapper.getWebViewSetting().setEnabled(false);
            }
        }
    }

    /**
     * Nulling the field makes a second call do nothing; the Compass container and web view fields
     * are left as they are.
     */
    public void release() {
        if (webViewWrapper != null) {
            webViewWrapper.destroy();
            webViewWrapper = null;
        }
    }

    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    public void setListener(PageLoadCallback listener) {
        this.listener = listener;
    }

    public void setPopLayer(MelriLioLayer melriLioLayer) {
        popLayerRef = new WeakReference<>(melriLioLayer);
    }

    /**
     * Returns null if setPopLayer was never called.
     */
    static WeakReference<MelriLioLayer> getMelriLioLayerRef(WebViewHolder holder) {
        return holder.popLayerRef;
    }

    /** Same as {@link #getWebViewWrapper}. */
    public WebViewWrapper getWebView() {
        return getWebViewWrapper();
    }

    /** Same as {@link #setPopLayer}. */
    public void setMelriLioLayer(MelriLioLayer melriLioLayer) {
        setPopLayer(melriLioLayer);
    }

    /** Same as {@link #release}. */
    public void destroy() {
        release();
    }

    class ResultWebViewClient extends WebViewClient {
        /**
         * Tracks only the current load; each onPageStarted resets it.
         */
        private boolean hasReceivedError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 重新开始加载时清除error状态
            hasReceivedError = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            hasReceivedError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the SSL error instead of proceeding and does not call super.
            if (handler != null) {
                handler.cancel();
            }
        }

        /**
         * This older overload is overridden with an empty body, so only the request-based overload
         * sets the error flag.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Example: if a resource error arrives after the page starts, the listener gets false;
         * with no error since the last start, it gets true.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onLoadResult(!hasReceivedError);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returns true for any non-null view and false otherwise.
            return view != null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // The bandwidth interceptor runs first; the image cache interceptor is tried only when
            // it returns null. If both return null, the web view loads the request itself.
            WebResourceResponse response = BandwidthManager.interceptRequest(request);
            if (response == null) {
                response = BrivanixCacheInterceptor.interceptRequest(request);
            }
            return response;
        }
    }

    public interface PageLoadCallback {
        /**
         * success is true when no request error arrived since the last page start.
         */
        void onLoadResult(boolean success);
    }
}
