/*
 * Serves as the app-layer host. createWebView builds an AppLayerWebViewContainer, hooks page,
 * chrome and browser-extension clients into its view, tags it with the layer key and the type
 * AppLayer, and returns it. The page client serves resources from CompassController's resource
 * service when two flags allow it, sends ext: links to the host as a web-window message, and marks
 * load errors. The chrome client shows JS dialogs through a native helper and clears the error
 * flag at full progress. The browser client forwards JS commands to the container's JS SDK context
 * and lets a camera helper answer permission prompts first.
 */
package com.alrivik.base.appworker.applayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;

import applayer.config.AppLayerConfigItem;

import applayerhost.AppLayerHost;
import applayermodel.AppLayerItem;

import com.uc.base.jssdk.JSSdkContext;
import com.uc.compass.base.Settings;
import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.export.module.IResourceService;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import layerapi.AppLayerJsBridge;

import web.dialogs.JsDialogHandler;

import message.EventDispatcher;
import message.MessageIds;

import web.camera.CameraPermissionHandler;

import app.prefs2.PrefsUtil;

import web.container.WebContainerBridge;

public class WebViewAdapterImpl implements AppLayerHost {
    public static final int DEFAULT_FLAG = 0;
    private static final boolean IS_DEV_RELEASE = ReleaseConfig.isDevRelease();
    /**
     * Set by page errors and SSL errors and cleared when a page reaches progress 100. It is shared
     * by every container this host creates, because the clients are inner classes of the host.
     */
    private boolean mLoadError = false;
    /**
     * Permission results keyed by a request hash, filled by AppLayerBrowserClient.onReceiveValue;
     * each key keeps only its latest map.
     */
    private Map<String, Map<String, String>> mPermissionResults = new HashMap<>();
    /** The js bridges of the layer containers now showing (added on setWebView, removed on release). */
    private final List<AppLayerJsBridge> mJsBridges = new CopyOnWriteArrayList<>();

    /**
     * Ignores null and bridges already present, so adding the same bridge twice keeps one entry.
     */
    public void introduceJsBridge(AppLayerJsBridge jsBridge) {
        if (jsBridge != null && !mJsBridges.contains(jsBridge)) {
            mJsBridges.add(jsBridge);
        }
    }

    /**
     * Removing a null or absent bridge does nothing.
     */
    public void removeJsBridge(AppLayerJsBridge jsBridge) {
        mJsBridges.remove(jsBridge);
    }

    @Override
    public WebContainerBridge createWebView(Context context, AppLayerItem appLayerItem) {
        // The context argument is not used; the view is built on AppContextHolder's context.
        AppLayerWebViewContainer container = new AppLayerWebViewContainer(AppContextHolder.getContext());
        WebView webView = container.getWebView();
        //不显示滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new PageEventClient());
        webView.setWebChromeClient(new ChromeEventClient());
        HashMap<String, String> containerIdentify = new HashMap<>();
        // appLayerItem must be an AppLayerConfigItem, since it is cast here and below to get the
        // key and the uuid hash.
        containerIdentify.put("webViewTag", ((AppLayerConfigItem) appLayerItem).key);
        containerIdentify.put("type", "AppLayer");
        ((WebViewWrapper) container.getView()).setWebContainerIdentify(containerIdentify);

        // The browser client gets the container's JS SDK context, created now with the item's uuid
        // hash. Because that context is cached, a later loadUrl reuses it instead of creating one
        // keyed by hashCode.
        AppLayerBrowserClient appLayerBrowserClient = new AppLayerBrowserClient(container.getJsApiManager(((AppLayerConfigItem) appLayerItem).getUuidHash()));
        container.setBrowserClient(appLayerBrowserClient);
        if (webView.getUCExtension() != null && webView.getUCExtension().getUCSettings() != null) {
            // This writes through GlobalSettings rather than this view's own settings, and only
            // when the view has an extension with settings.
            GlobalSettings.setBoolValue("c_enable_fast_scroller", false);
        }
        return container;
    }

    /**
     * Most overrides only call super; its own work is marking errors, intercepting resources and
     * routing ext: links.
     */
    private class PageEventClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String msg,
                                    String url) {
            super.onReceivedError(webView, errorCode, msg, url);
            mLoadError = true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler,
                                              String host, String realm) {
            super.onReceivedHttpAuthRequest(webView, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(webView, handler, error);
            mLoadError = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // Interception needs both the Settings flag cms_pars_enable and the pref
            // cms_applayer_use_pars_enable (default true). After that the request must be
            // non-null, the service present, its headers allowed and a resource found; any miss
            // falls back to super.
            if (Settings.getInstance().getBoolean("cms_pars_enable") && PrefsUtil.getBoolean("cms_applayer_use_pars_enable", true)) {
                if (request != null) {
                    IResourceService resourceService = CompassController.getInstance().getResourceService();
                    if (resourceService != null && CompassController.getInstance().shouldAllowParsRequest(request.getRequestHeaders())) {
                        IResourceService.IResource resource = resourceService.getResource(request);
                        if (resource != null) {
                            return new WebResourceResponseAdapter(resource);
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(webView, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Links with the ext: scheme are not loaded in the layer. The whole URL becomes the
            // channel of a web-window open request, and returning true tells the view the load has
            // been handled.
            if (url.startsWith("ext:")) {
                WebWindowParams params = new WebWindowParams();
                params.channel = url;
                // Message.obtain hands back a pooled message, so both obj and what are set before
                // it is dispatched.
                Message msg = Message.obtain();
                msg.obj = params;
                msg.what = MessageIds.MSG_OPEN_WEB_WINDOW;
                EventDispatcher.getInstance().dispatch(msg);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    private class ChromeEventClient extends WebChromeClient {
        private JsDialogHandler mJsDialogHelper;

        /**
         * The dialog helper is created on the first JS dialog and reused for this client's later
         * ones.
         */
        private JsDialogHandler getJsDialogHelper() {
            if (mJsDialogHelper == null) {
                mJsDialogHelper = new JsDialogHandler(AppContextHolder.getContext());
            }
            return mJsDialogHelper;
        }
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            return super.onCreateWindow(webView, isDialog, isUserGesture, message);
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Only exactly 100 clears the flag; lower values leave it as it is.
            if (newProgress == 100) {
                clearLoadError();
            }
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
            super.getVisitedHistory(valueCallback);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message,
                                 JsResult jsResult) {
            // Returning true suppresses the view's default dialog, so the helper is responsible
            // for confirming or cancelling jsResult.
            getJsDialogHelper().showAlert(message, jsResult);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url,
                                   String message, JsResult jsResult) {
            getJsDialogHelper().showConfirm(message, jsResult);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                                  JsPromptResult jsPromptResult) {
            // The prompt message and default value are passed in this order.
            getJsDialogHelper().showPrompt(jsPromptResult, message, defaultValue);
            return true;
        }

        @Override
        public void onRequestFocus(WebView webView) {
            super.onRequestFocus(webView);
        }
    }

    /**
     * Also acts as a ValueCallback for permission results: onReceiveValue stores a map under the
     * pending hash key and forwards non-null maps to a weakly held callback, so a callback that
     * has already been collected is skipped.
     */
    private class AppLayerBrowserClient extends UCClient implements ValueCallback<Map<String, String>> {
        private JSSdkContext mJsApiManager;
        private WeakReference<ValueCallback<Map<String, String>>> mPermissionCallback;
        private String mPermissionHashKey;

        public AppLayerBrowserClient(JSSdkContext jsApiManager) {
            this.mJsApiManager = jsApiManager;
        }

        @Override
        public void onGeneralPermissionsShowPrompt(Map<String, String> stringStringMap, ValueCallback<Map<String, String>> mapValueCallback) {
            // The camera handler gets the first chance; if it reports the prompt as handled, the
            // default prompt flow is skipped.
            if (CameraPermissionHandler.handleCameraPermission(AppContextHolder.getContext(), stringStringMap, mapValueCallback)) {
                return;
            }
            super.onGeneralPermissionsShowPrompt(stringStringMap, mapValueCallback);
        }

        @Override
        public String onJsCommand(String namespace, String name, String[] values) {
            // Without a JS SDK context, every command returns an empty string.
            if (mJsApiManager != null) {
                return mJsApiManager.handleJsCommand(namespace, name, values);
            }
            return "";
        }

        @Override
        public void onReceiveValue(Map<String, String> stringMap) {
            String hashKey = mPermissionHashKey;
            // A null or empty hash key skips storing, but the callback step below still runs.
            if (!TextUtils.isEmpty(hashKey)) {
                mPermissionResults.put(hashKey, stringMap);
            }
            ValueCallback<Map<String, String>> callback = (mPermissionCallback != null) ? mPermissionCallback.get() : null;
            if (callback != null && stringMap != null) {
                callback.onReceiveValue(stringMap);
            }
            // Both pending fields are reset even when nothing was forwarded, so each pending
            // request is answered at most once.
            mPermissionHashKey = null;
            mPermissionCallback = null;
        }
    }

    private void clearLoadError() {
        if (mLoadError) {
            mLoadError = false;
        }
    }
}
