/*
 * Hosts a web view built through WebViewManager2 rather than the plain wrapper builder of
 * ContentWebView, and keeps that manager's compass container in step with URL loads, window states
 * and destruction. createWebView sets up the manager, optionally extends its plugin list, creates
 * the compass view, and wires the resulting WebViewWrapper the same way the base class does before
 * adding it full size. prepareContainer and loadUrlWithHeaders both run prepareCompassContainer
 * first, which either attaches a new container or detaches the existing one and points it at the
 * new URL. The latest window state is kept so an attach can report whether the window is attached.
 * setContractCompass, setPresenter and setWebCallback must all run before createWebView, because
 * it reads compassCallback, presenter and containerCallback.
 */
package com.alrivik.feature.searchweb.webview;

import android.content.Context;
import android.widget.FrameLayout;

import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.nezha.plugin.PluginList;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.preread.QkPreReadPlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.AppPluginRegistry;

import webcallback.CompassCallback;

import webclient.CompassWebViewClientWrapper2;

import webplugin.ExtraWebPlugin;

import compass.WebViewManager2;

import web.view.BrowserWebView;

import java.util.Map;

/**
 * 来自于Compass容器的Content Webview
 */
public class CompassContentWebView extends ContentWebView {

    /**
     * Read by createWebView for isExtraPluginEnabled and wrapped in CompassWebViewClientWrapper2
     * as the manager's callback, so it must be set beforehand.
     */
    private CompassCallback compassCallback;

    /**
     * Null until createWebView runs; it owns the compass container, which onDestroy detaches and
     * then destroys.
     */
    private WebViewManager2 webViewManager;

    /**
     * Last state given to onWindowStateChange; it stays 0 until the first call arrives.
     */
    private byte windowState;

    /**
     * Its getView() is cast to WebViewWrapper and becomes the inherited webView field.
     */
    private ICompassWebView compassWebView;

    private WebMediaPlayer.WebPlayerParams playerParams;

    public CompassContentWebView(Context context) {
        super(context);
    }

    /**
     * With no container yet, prefetch data for the URL is cleared and a container is attached
     * using this view's ID and the current attach flag. With an existing container, it is
     * detached, reset and given the new URL, so the same container is reused across loads.
     */
    private void prepareCompassContainer(String url) {
        if (webViewManager != null && webViewManager.getContainer() == null) {
            CompassContainerManager.getInstance().clearContainerDataPrefetch(url);
            // getID() is this view's hashCode, the same ID passed to createCompassView, which ties
            // container and view together.
            webViewManager.attachContainer(getContext(), url, isWindowAttach(), this.getID());
            webViewManager.resetState();
        } else if (webViewManager.getContainer() != null) {
            webViewManager.detach();
            webViewManager.resetState();
            webViewManager.updateUrl(url);
        }
    }

    // window states in which the view counts as attached
    private boolean isWindowAttach() {
        return windowState == 2 ||
                windowState == 1 ||
                windowState == 7;
    }

    @Override
    public void prepareContainer(String url) {
        // The base method does nothing; here the compass container is made ready for the URL.
        prepareCompassContainer(url);
    }

    @Override
    public void onDestroy() {
        // The base call destroys the wrapper and clears webView before the manager detaches its
        // container and is destroyed.
        super.onDestroy();
        if (webViewManager != null) {
            webViewManager.detach();
            webViewManager.destroy();
        }
    }

    @Override
    public void onWindowStateChange(byte state) {
        // Stored even when the manager is null, so a later attach still sees the latest state.
        windowState = state;
        if (webViewManager != null) {
            webViewManager.onWindowState(state);
        }
    }

    /** Whether the compass view is in use; an SGI container makes it inactive until it is shown (GUESS: nothing reads it yet). */
    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setContractCompass(CompassCallback compassCallback) {
        this.compassCallback = compassCallback;
    }

    public void setMediaPlayerInfoProvider(WebMediaPlayer.WebPlayerParams playerParams) {
        this.playerParams = playerParams;
    }

    @Override
    public void createWebView(boolean privateMode) {
        WebViewWrapper.WebViewCallback webViewCallback = new WebViewWrapper.WebViewCallback() {
            @Override
            public void onWebViewCreated(WebViewImpl webView) {
                if (playerParams != null) {
                    // Only the value "1" lifts the user-gesture rule: "1" gives
                    // setMediaPlaybackRequiresUserGesture(false), while "0" or the default gives
                    // true.
                    String pelreTo = CMSService.getInstance().getParamConfig("cms_enable_webview_autoplay", "0");
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(!"1".equals(pelreTo));
                    WebMediaPlayer.WebPlayerParams playerParams = getPlayerInfo(CompassContentWebView.this);
                    BrowserWebView browserWebView = webView.getWebContainer();
                    // Without a web container there is no plugin, and the player params are not
                    // passed on.
                    VideoPlayerPlugin plugin = browserWebView == null ? null : browserWebView.getPlugin(VideoPlayerPlugin.class);
                    if (plugin != null) {
                        plugin.setPlayer(playerParams);
                    }
                }
            }

            @Override
            public void onWebViewDestroyed(WebViewWrapper webViewWrapper) {

            }
        };
        webViewManager = new WebViewManager2();
        webViewManager.setSupportCache(true);
        // Lazy loading is switched on only for private mode.
        webViewManager.setLazyLoad(privateMode);
        // When enabled, the app registry's plugin list plus ExtraWebPlugin is handed to the
        // manager; otherwise the manager keeps its own list.
        if (compassCallback.isExtraPluginEnabled()) {
            PluginList pluginList = AppPluginRegistry.getPluginList();
            pluginList.addPlugins(ExtraWebPlugin.class);
            webViewManager.setPluginList(pluginList);
        }
        // Created with an empty URL; the real one reaches the container later through
        // prepareCompassContainer.
        compassWebView = webViewManager.createCompassView(getContext(), "", true, getID(), webViewCallback);
        CompassWebViewClientWrapper2 callbackAdapter = new CompassWebViewClientWrapper2(compassCallback);
        webViewManager.setCallback(callbackAdapter);
        // From here on, the wiring mirrors ContentWebView.createWebView.
        webView = (WebViewWrapper) compassWebView.getView();
        webView.addPlugin(QkPreReadPlugin.class);
        webView.setWebViewCallback(clientProvider);
        if (presenter.getTextSelectionClient() != null) {
            webView.setTextSelectionClient(presenter.getTextSelectionClient());
        }
        if (webView.getWebViewSetting() != null) {
            webView.getWebViewSetting().setEnabled(false);
        }
        if (presenter.getDownloadListener() != null) {
            webView.setDownloadListener(presenter.getDownloadListener());
        }
        if (presenter.getPictureViewListener() != null) {
            webView.setPictureViewListener(presenter.getPictureViewListener());
        }
        webView.setLongClickListener(this);
        webView.setIBackForwardListListener(backForwardListener);
        containerCallback.onWebViewCreated(webView);
        addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    static WebMediaPlayer.WebPlayerParams getPlayerInfo(CompassContentWebView compassContentWebView) {
        WebMediaPlayer.WebPlayerParams playerParams = compassContentWebView.playerParams;
        return playerParams;
    }

    @Override
    public void loadUrl(String url) {
        // Unlike loadUrlWithHeaders, this path does not prepare the compass container first.
        super.loadUrl(url);
    }

    @Override
    public void loadUrlWithHeaders(String url,Map<String,String> headers) {
        // The container is readied before the load is issued, so it already holds the new URL.
        prepareCompassContainer(url);
        super.loadUrlWithHeaders(url,headers);
    }
}
