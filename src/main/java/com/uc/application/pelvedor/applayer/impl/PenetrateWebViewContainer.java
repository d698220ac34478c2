/*
 * Hosts one web view for a pop layer and measures how long the layer has existed and been shown.
 * bindRequest asks the AppLayerManager host, cast to WebViewAdapterImpl, to build a web view from
 * the request's config and passes it to setWebView. setWebView registers the JS bridge and places
 * the web view inside an inner frame, which stays invisible until showContainer runs. The web view
 * and request fields come from AppLayerBaseView. Removal goes through AppLayerManager by the
 * request's domain, either when called directly or on window detach, and release then unregisters
 * the bridge and destroys the web view.
 */
package com.uc.application.pelvedor.applayer.impl;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.applayer.layermanager.PopRequest;
import com.uc.application.pelvedor.applayer.layermanager.view.AppLayerBaseView;
import com.uc.base.module.service.ServiceLocator;
import com.alrivik.base.appworker.applayer.WebViewAdapterImpl;

import web.container.WebContainerBridge;

import app.applayer.AppLayerManager;
import app.applayer.JsBridgeHandler;

import applayermodel.AppLayerItem;
import layerapi.AppLayerJsBridge;

/**
 * webview容器
 *
 */
public class PenetrateWebViewContainer extends AppLayerBaseView<WebContainerBridge, PopRequest> {
    private AppLayerJsBridge jsBridge;
    private AppLayerItem configItem;
    private FrameLayout container;
    /**
     * Uptime in milliseconds at construction; it is 0 only before init runs, and getLifeDuration
     * treats 0 as unknown.
     */
    private long createdAt = 0;
    /**
     * Uptime when showContainer last ran; it stays 0 until then, so getShowDuration returns 0 for
     * a layer that was never shown.
     */
    private long shownAt = 0;
    private String cacheCloseReason;

    public PenetrateWebViewContainer(Context context) {
        super(context);
        init(context);
    }

    public PenetrateWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PenetrateWebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        createdAt = SystemClock.uptimeMillis();

        // 初始化jsBridge对象
        jsBridge = new JsBridgeHandler(this);

        // Every web view goes into this inner frame, added at MATCH_PARENT (-1) both ways and kept
        // INVISIBLE so the page loads unseen until showContainer.
        container = new FrameLayout(context);
        addView(container, -1, -1);
        container.setVisibility(INVISIBLE);
    }

    @Override
    public void bindRequest(Context context, PopRequest request) {
        // The base class stores the request first, and removeSelf and getPopRequest read it later.
        super.bindRequest(context, request);
        WebViewAdapterImpl adapter = (WebViewAdapterImpl) AppLayerManager.getInstance().getHost();
        AppLayerItem configItem = request.getConfig();
        WebContainerBridge webView = adapter.createWebView(context, configItem);
        setWebView(webView);
    }

    @Override
    public void release() {
        WebViewAdapterImpl adapter = (WebViewAdapterImpl) AppLayerManager.getInstance().getHost();
        // The bridge is unregistered before the web view is destroyed, pairing with the
        // introduceJsBridge call in setWebView.
        adapter.removeJsBridge(jsBridge);
        if (webView != null) {
            webView.destroy();
        }
        removeAllViews();
    }

    /**
     * A web view must already be set, by bindRequest or setWebView, because getWebView() is
     * dereferenced below without a check.
     */
    public void showContainer() {
        getUrl();
        shownAt = SystemClock.uptimeMillis();
        container.setVisibility(VISIBLE);
        getWebView().callJsFunction("PopLayer.Displayed", null);
    }

    public void loadUrl3(String url) {
        // Without a web view the call is logged and dropped rather than thrown; sendEvent follows
        // the same rule.
        if (webView == null) {
            PelveDorLog.logError("PenetrateWebViewContainer haven't been setted a webview");
            return;
        }
        webView.loadUrl(url);
    }

    public void sendEvent(String eventName, String data) {
        if (webView == null) {
            PelveDorLog.logError("PenetrateWebViewContainer haven't been setted a webview");
            return;
        }
        webView.dispatchEvent(eventName, data);
    }

    /**
     * Asks AppLayerManager to remove the layers under this request's domain, which is the config
     * uuid or "" when there is no config; any failure, including a request not yet bound, is
     * logged instead of thrown.
     */
    public void removeSelf(boolean isAnimated, String reason) {
        try {
            AppLayerManager layerManager = AppLayerManager.getInstance();
            if (layerManager != null) {
                String domain = request.getDomain();
                layerManager.removeLayer(domain, reason);
            }
        } catch (Throwable e) {
            PelveDorLog.logException("PenetrateWebViewContainer.removeMeOnMainThread", e);
        }
    }

    /**
     * Returns what setConfigItem last stored; bindRequest reads the config from the request and
     * does not touch this field.
     */
    public AppLayerItem getConfigItem() {
        return configItem;
    }

    /**
     * The pop request bound by bindRequest (null before).
     */
    public PopRequest getPopRequest() {
        return request;
    }

    /**
     * The result is clamped at 0 so an unset start never gives a negative span; e.g. created at
     * uptime 1000 and read at 4500 gives 3500. Uptime does not advance in deep sleep, so sleeping
     * time is not counted.
     */
    public long getLifeDuration() {
        if (createdAt <= 0) {
            return 0;
        }
        long duration = SystemClock.uptimeMillis() - createdAt;
        return duration > 0 ? duration : 0;
    }

    public long getShowDuration() {
        if (shownAt <= 0) {
            return 0;
        }
        long duration = SystemClock.uptimeMillis() - shownAt;
        return duration > 0 ? duration : 0;
    }

    public String getUrl() {
        if (webView == null) {
            return null;
        }
        return webView.getUrl();
    }

    public String getCacheCloseReason() {
        return cacheCloseReason;
    }

    public void setCacheCloseReason(String cacheCloseReason) {
        this.cacheCloseReason = cacheCloseReason;
    }

    public WebContainerBridge getWebView() {
        return webView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The switch defaults to "1", so unless config sets another value, a detached container
        // removes its own layer before the normal detach work runs.
        boolean isOpt = "1".equals(ServiceLocator.get(AppWorkerService.class).getConfig("appworker_enable_dfw_opt", "1"));
        if (isOpt) {
            removeSelf(false, "detach from window");
        }
        super.onDetachedFromWindow();
    }

    public void setWebView(WebContainerBridge webView) {
        // Setting the same instance again does nothing, so the bridge is not registered twice and
        // the view is not added twice.
        if (webView == this.webView) {
            return;
        }
        if (this.webView != null) {
            // The previous web view is only taken out of the frame here; it is not destroyed.
            container.removeView(((WebContainerBridge) this.webView).getView());
        }
        this.webView = webView;
        WebViewAdapterImpl adapter = (WebViewAdapterImpl) AppLayerManager.getInstance().getHost();
        adapter.introduceJsBridge(jsBridge);
        // A non-null web view is expected, because attach and getView are called on it directly.
        webView.attach(getContext(), this);

        container.addView(webView.getView());
    }

    public void setConfigItem(AppLayerItem configItem) {
        this.configItem = configItem;
    }
}
