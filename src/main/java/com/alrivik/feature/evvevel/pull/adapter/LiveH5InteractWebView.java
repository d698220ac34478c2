/*
 * Hosts the web page of a live room's interactive layer in a FrameLayout, implementing
 * IULiveWebView. The first loadUrl with a non-empty url builds the web view and adds it at full
 * size. That view is either a Compass web view held in a CompassContainer or a plain one from
 * WebViewFactory, and later calls reuse it. Script evaluation and isDestroyed act on that wrapper
 * and do nothing, or report false, before it exists. destroy tears down through the container when
 * there is one.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginList;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.main.AppPluginRegistry;
import com.ucweb.common.util.network.URLUtil;
import com.evvevel.interact.framework.adapter.web.IULiveWebView;

import app.context2.AppContextHolder;
import app.evvevel.LiveRoomStats;
import cms.PelreTo;

import java.util.HashMap;

public class LiveH5InteractWebView extends FrameLayout implements IULiveWebView {
    private final int callbackId;
    private CallBack callback;
    private CompassContainer compassContainer;
    private String pageUri;
    private boolean preload;
    private WebViewWrapper webViewWrapper;

    /**
     * Without a given callback id, the view's hashCode serves as one. pageUri stays null, so
     * loadUrl records no web flags in LiveRoomStats.
     */
    public LiveH5InteractWebView(@NonNull Context context) {
        super(context);
        this.callbackId = hashCode();
    }

    public LiveH5InteractWebView(@NonNull Context context, int callbackId2, String pageUri2) {
        super(context);
        this.pageUri = pageUri2;
        this.callbackId = callbackId2;
    }

    /**
     * These package-visible static accessors let classes in the same package read the callback,
     * page uri and wrapper.
     */
    static CallBack getCallback(LiveH5InteractWebView view) {
        return view.callback;
    }

    static String getPageUri(LiveH5InteractWebView view) {
        return view.pageUri;
    }

    static WebViewWrapper getWebViewWrapper(LiveH5InteractWebView view) {
        return view.webViewWrapper;
    }

    @Override
    public void setCallback(CallBack callback2) {
        this.callback = callback2;
    }

    public void setPreload(boolean preload2) {
        this.preload = preload2;
    }

    public WebViewWrapper getWebView() {
        return this.webViewWrapper;
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (this.webViewWrapper == null) {
                PluginList pluginList = AppPluginRegistry.createPluginList();
                // Both creation paths get the app's plugin list with QKThemePlugin removed.
                pluginList.getPlugins().remove(QKThemePlugin.class);
                // Compass is used only when the remote switch
                // evvevel_h5_interact_web_compass_enable, true by default, is on and
                // CompassController enables it for this url. Otherwise a plain web view is built
                // with the callback id.
                if (!PelreTo.getBoolean("evvevel_h5_interact_web_compass_enable", true) || !CompassController.getInstance().isCompassEnabled(url)) {
                    this.webViewWrapper = WebViewFactory.createWebView(getContext(), true, this.callbackId, pluginList);
                } else {
                    this.compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getAppContext(), url);
                    // If the container manager returns null, a container is built directly for the
                    // url.
                    if (this.compassContainer == null) {
                        this.compassContainer = new CompassContainer(AppContextHolder.getAppContext(), url);
                    }
                    // The params pass the sync flag, the callback id, the plugin list and whether
                    // a prerendered view may be used, taken from
                    // evvevel_h5_interact_web_compass_prerender_enable, true by default.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sync", true);
                    params.put("jsCallbackID", Integer.valueOf(this.callbackId));
                    params.put("canUsePrerender", Boolean.valueOf(PelreTo.getBoolean("evvevel_h5_interact_web_compass_prerender_enable", true)));
                    params.put("config", pluginList);
                    CompassWebView compassWebView = (CompassWebView) WebViewManager.getInstance().get(AppContextHolder.getAppContext(), url, null, params);
                    this.compassContainer.setWebView(compassWebView);
                    this.webViewWrapper = compassWebView.getWebViewWrapper();
                    // Whether the view came prerendered is recorded for the page only when a
                    // pageUri was given.
                    if (!TextUtils.isEmpty(this.pageUri)) {
                        LiveRoomStats.setWebFlags(this.pageUri, true, compassWebView.isPrerender());
                    }
                }
                // The transparent background and the settings below apply to both creation paths.
                this.webViewWrapper.setCoreViewBackgroundColor(0);
                // Consume long clicks so no context menu appears
                this.webViewWrapper.setLongClickListener(view -> true);
                this.webViewWrapper.getWebViewSetting().setFeatureEnabled(false);
                this.webViewWrapper.setVerticalScrollBarEnabled(false);
                this.webViewWrapper.setHorizontalScrollBarEnabled(false);
                this.webViewWrapper.setWebViewCallback(new LiveH5InteractWebViewWrapper(this, this.webViewWrapper));
                addView(this.webViewWrapper, -1, -1);
            }
            WebViewWrapper webViewWrapper2 = this.webViewWrapper;
            if (webViewWrapper2 != null) {
                // In preload mode every load gets disabled_prerender=1 added to its query.
                if (this.preload) {
                    url = URLUtil.addQueryParameter(url, "disabled_prerender", "1", true);
                }
                webViewWrapper2.loadUrl(url);
            }
        }
    }

    @Override
    public void evaluateJavascript(final String script, final ValueCallback<String> callback2) {
        WebViewWrapper webViewWrapper2 = this.webViewWrapper;
        if (webViewWrapper2 != null) {
            webViewWrapper2.evaluateJs(script, callback2);
        }
    }

    @Override
    public void evaluateJavascript(final String script) {
        WebViewWrapper webViewWrapper2 = this.webViewWrapper;
        if (webViewWrapper2 != null) {
            webViewWrapper2.evaluateJs(script, null);
        }
    }

    @Override
    public void destroy() {
        // With a Compass container, only the container is destroyed; the wrapper is released
        // directly only when there is no container. The container reference is dropped afterwards,
        // but the wrapper reference is kept, so isDestroyed still answers from it.
        CompassContainer compassContainer2 = this.compassContainer;
        if (compassContainer2 == null) {
            WebViewWrapper webViewWrapper2 = this.webViewWrapper;
            if (webViewWrapper2 != null) {
                webViewWrapper2.release();
            }
        }
        CompassContainer compassContainer3 = this.compassContainer;
        if (compassContainer3 != null) {
            compassContainer3.destroy();
            this.compassContainer = null;
        }
    }

    @Override
    public boolean isDestroyed() {
        // Reports false before any loadUrl has built a wrapper.
        WebViewWrapper webViewWrapper2 = this.webViewWrapper;
        return webViewWrapper2 != null && webViewWrapper2.isDestroyed();
    }
}
