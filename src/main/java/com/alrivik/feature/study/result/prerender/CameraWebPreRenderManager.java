/*
 * A singleton that owns at most one prerender web view for the camera result page. The view is
 * created lazily by createPreRenderView and kept in preRenderView until destroyPreRender. When the
 * wrapper reports ready, the manager installs its own client, hooks the prerender client onto the
 * ConditionResult plugin and asks the UC extension's prerender handler to prerender the result
 * URL. onCommit sets committed and onPreRenderFinished sets pageReady; CameraPreRenderView reads
 * both to choose how to load. Lifecycle and data changes reach the page as custom DOM events fired
 * by injected JavaScript.
 */
package com.alrivik.feature.study.result.prerender;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.PrerenderHandler;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.nezha.plugin.ConditionResult;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.alrivik.main.AppPluginRegistry;
import com.alrivik.model.SettingFlags;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import bandwidth.BandwidthManager;
import app.webview.nightmode.WebViewNightModeUtils;
import app.util5.StringUtils2;
import app.image3.BrivanixCacheInterceptor;

import account.ids.ToolbarItemIds;
import com.alrivik.feature.study.result.CameraResultBuilder;
import message.EventDispatcher;

import java.util.ArrayList;
import java.util.Objects;

public class CameraWebPreRenderManager implements WebViewWrapper.WebViewCallback, View.OnAttachStateChangeListener {
    /**
     * Null before creation and after destroyPreRender; while it is null, isPreRenderReady and
     * isCommitted both return false.
     */
    private CameraPreRenderView preRenderView;
    /**
     * Only one callback is held; setReadyCallback replaces it and destroyPreRender clears it.
     */
    private PreRenderCallback readyCallback;
    /**
     * The retry budget, reset to 0 by the prerender client's onReady.
     */
    private int retryCount = 0;

    private String deepSolverPageUrl;
    private boolean pageReady = false;
    /**
     * Set by onCommit and reset by createPreRenderView and destroyPreRender.
     */
    private boolean committed = false;

    private String resultPageUrl;
    /**
     * Scripts added through injectScript stay in this injector and are injected on every later
     * prepareWrapper call.
     */
    WebJsInjector injector = new WebJsInjector();

    /**
     * Client installed on the prerender web view; it routes requests through the same
     * bandwidth-then-cache chain as the swiper.
     */
    private static class PreRenderWebViewClient extends WebViewClient {
        PreRenderWebViewClient() {
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (sslErrorHandler != null) {
                // Cancelling means a page with a certificate error does not load.
                sslErrorHandler.cancel();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            WebResourceResponse response = BandwidthManager.interceptRequest(request);
            return response == null ? BrivanixCacheInterceptor.interceptRequest(request) : response;
        }
    }

    /**
     * Added to the ConditionResult plugin in onWrapperReady and removed in destroyPreRender.
     */
    final PrerenderHandler.PrerenderClient prerenderClient = new PrerenderHandler.PrerenderClient() {
        @Override
        public void onCommit(String url) {
            WebViewWrapper webViewWrapper = CameraWebPreRenderManager.this.getWebViewWrapper();
            if (webViewWrapper == null) {
                return;
            }
            CameraWebPreRenderManager.this.preRenderView.toString();
            // Once this is set, CameraPreRenderView.attachAndLoad skips loading the URL again.
            CameraWebPreRenderManager.this.committed = true;
            // Fires 'prerenderoncommit' with the URL and the current epoch-millisecond time, and
            // sets window.preRenderOnCommit so scripts that run later can still see that the
            // commit happened.
            webViewWrapper.evaluateJavascript(String.format("!function(){const commitEvent=new CustomEvent('prerenderoncommit',{detail:{url:'%1$s',timestamp:%2$s}});document.dispatchEvent(commitEvent),window.ucweb&&window.ucweb.window.dispatchEvent(commitEvent);window.preRenderOnCommit=true}();", url, Long.valueOf(System.currentTimeMillis())), null);
            if (webViewWrapper.getBrowserWebView() instanceof WebViewImpl) {
                ((WebViewImpl) webViewWrapper.getBrowserWebView()).getUCExtension().setIsPreRender(true);
            }
        }

        @Override
        public void onError(String url, WebResourceError webResourceError) {
            Objects.toString(webResourceError.getDescription());
            CameraWebPreRenderManager.this.updateReadyState(false);
            // At most one retry follows an error; see retryPrerender.
            CameraWebPreRenderManager.this.retryPrerender();
        }

        @Override
        public void onReady(String url) {
            CameraWebPreRenderManager.this.updateReadyState(true);
            // Restores the retry budget, so a later error can retry once more.
            CameraWebPreRenderManager.this.retryCount = 0;
        }

        @Override
        public void onStart(String url) {
            Log.e("CacheManager", "onStart=" + url);
        }

        @Override
        public boolean shouldBlock(String url, Bundle bundle) {
            return false;
        }
    };

    /**
     * Private, so the only instance is the one created by InstanceHolder.
     */
    private CameraWebPreRenderManager() {
    }

    @Nullable
    private WebViewWrapper getWebViewWrapper() {
        CameraPreRenderView cameraPreRenderView = this.preRenderView;
        if (cameraPreRenderView != null) {
            return cameraPreRenderView.getWebViewWrapper();
        }
        return null;
    }

    private void updateReadyState(boolean isSuccess) {
    }

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first call
     * here.
     */
    public static synchronized CameraWebPreRenderManager getInstance() {
        CameraWebPreRenderManager instance;
        synchronized (CameraWebPreRenderManager.class) {
            instance = InstanceHolder.getInstance();
        }
        return instance;
    }

    private static class InstanceHolder {
        private static final CameraWebPreRenderManager instance = new CameraWebPreRenderManager();

        private InstanceHolder() {
        }

        static CameraWebPreRenderManager getInstance() {
            return instance;
        }
    }

    /**
     * Prepares the wrapper for the result URL, then registers the prerender only if the extension,
     * its prerender handler and the URL are all present. The wrapper's current URL is passed as
     * the second argument. Returns whether the prerender was registered.
     */
    private boolean startPrerender(WebViewWrapper webViewWrapper) {
        boolean added = false;
        if (webViewWrapper != null) {
            String resultPageUrl = getResultPageUrl();
            prepareWrapper(webViewWrapper, resultPageUrl);
            UCExtension uCExtentsion = webViewWrapper.getUCExtentsion();
            if (uCExtentsion != null && uCExtentsion.getPrerenderHandler() != null && resultPageUrl != null) {
                UserAgentManager.getInstance().applyUserAgent(webViewWrapper.getWebContainer(), resultPageUrl);
                uCExtentsion.getPrerenderHandler().addPrerender(resultPageUrl, webViewWrapper.getUrl(), 3, 1);
                added = true;
            }
        }
        return added;
    }

    @Override
    public void onWebViewCreated(WebViewImpl webViewImpl) {
    }

    /**
     * Prerendering starts only for a WebViewImpl that has the ConditionResult plugin; without that
     * plugin nothing is registered.
     */
    @Override
    public void onWrapperReady(WebViewWrapper webViewWrapper) {
        WebView browserWebView = webViewWrapper.getBrowserWebView();
        if (browserWebView instanceof WebViewImpl) {
            browserWebView.setWebViewClient(new PreRenderWebViewClient());
            ConditionResult conditionResult = ((WebViewImpl) browserWebView).getPlugin(ConditionResult.class);
            if (conditionResult != null) {
                conditionResult.addPrerenderClient(this.prerenderClient);
                startPrerender(webViewWrapper);
            }
        }
    }

    /**
     * Returns true when the config value is "1". The default is also "1", so the switch is on when
     * the key is unset.
     */
    public boolean isPrerenderSwitchOn() {
        return StringUtils2.equalsNullSafe("1", CMSService.getInstance().getParamConfig("learn_camera_web_result_prerender_switch", "1"));
    }

    /**
     * If a view already exists it is returned unchanged and the arguments are ignored. Otherwise
     * the flags are reset, a null plugin list becomes the default list minus QKThemePlugin, and
     * the manager registers as both the wrapper callback and the attach-state listener.
     */
    public synchronized CameraPreRenderView createPreRenderView(Context context, boolean flag, PluginList plugins) {
        WebCoreManager.getInstance().isCoreReady();
        CameraPreRenderView cameraPreRenderView = this.preRenderView;
        if (cameraPreRenderView != null) {
            return cameraPreRenderView;
        }
        this.pageReady = false;
        this.committed = false;
        if (plugins == null) {
            plugins = AppPluginRegistry.getDefaultPlugins();
            ((ArrayList) plugins.getPlugins()).remove(QKThemePlugin.class);
        }
        // This manager's hash code is used as the callback id; onPreRenderFinished compares
        // incoming ids against it.
        int hashCode = hashCode();
        WebViewWrapperBuilder webViewWrapperBuilder = new WebViewWrapperBuilder();
        webViewWrapperBuilder.setContext(context);
        webViewWrapperBuilder.setFlag(flag);
        webViewWrapperBuilder.setCallbackId(hashCode);
        webViewWrapperBuilder.setCallback(this);
        webViewWrapperBuilder.setPlugins(plugins);
        WebViewWrapper webViewWrapper = new WebViewWrapper(webViewWrapperBuilder);
        webViewWrapper.setVerticalScrollBarEnabled(false);
        webViewWrapper.addOnAttachStateChangeListener(this);
        CameraPreRenderView cameraPreRenderView2 = new CameraPreRenderView(webViewWrapper, getResultPageUrl());
        this.preRenderView = cameraPreRenderView2;
        return cameraPreRenderView2;
    }

    /**
     * The prerender client and the attach listener are unhooked before the wrapper is destroyed.
     * The flags and the ready callback are reset even when no view exists.
     */
    public void destroyPreRender() {
        if (getWebViewWrapper() != null) {
            WebView browserWebView = this.preRenderView.getWebViewWrapper().getBrowserWebView();
            if (browserWebView instanceof WebViewImpl) {
                ConditionResult conditionResult = ((WebViewImpl) browserWebView).getPlugin(ConditionResult.class);
                if (conditionResult != null) {
                    conditionResult.removePrerenderClient(this.prerenderClient);
                }
            }
            this.preRenderView.getWebViewWrapper().removeOnAttachStateChangeListener(this);
            this.preRenderView.getWebViewWrapper().destroy();
            this.preRenderView = null;
        }
        this.pageReady = false;
        this.committed = false;
        this.readyCallback = null;
    }

    /**
     * A blank config value is not cached, so the config is read again on the next call.
     */
    public String getDeepSolverUrl() {
        if (StringUtils2.isNotBlank(this.deepSolverPageUrl)) {
            return this.deepSolverPageUrl;
        }
        String paramConfig = CMSService.getInstance().getParamConfig("cd_study_ai_deep_solver_page_url", "https://study.example/deep-solver/index");
        this.deepSolverPageUrl = paramConfig;
        return paramConfig;
    }

    /**
     * Once a non-blank URL is stored it is returned directly, so later config or setting changes
     * have no effect.
     */
    public String getResultPageUrl() {
        if (StringUtils2.isNotBlank(this.resultPageUrl)) {
            return this.resultPageUrl;
        }
        // The remote config value is the default for the local setting.
        this.resultPageUrl = CMSService.getInstance().getParamConfig("camera_web_result_prerender_url", "https://study.example/camera-result/index");
        this.resultPageUrl = SettingFlags.getString("camera_result_page_url", this.resultPageUrl);
        return this.resultPageUrl;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    /**
     * Fires 'prerenderdisappear' with the view's URL whenever the wrapper leaves its window, for
     * example through removeFromParent in getOrCreatePreRenderView.
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        WebViewWrapper webViewWrapper = getWebViewWrapper();
        if (webViewWrapper == null) {
            return;
        }
        webViewWrapper.toString();
        webViewWrapper.evaluateJavascript(String.format("!function(){const disappearEvent=new CustomEvent('prerenderdisappear',{detail:{url:'%1$s',timestamp:%2$s}});document.dispatchEvent(disappearEvent),window.ucweb&&window.ucweb.window.dispatchEvent(disappearEvent)}();", this.preRenderView.getUrl(), Long.valueOf(System.currentTimeMillis())), null);
    }

    /**
     * Creates the view with the application context, flag true and default plugins when none
     * exists. It then detaches the view from any parent so the caller can add it elsewhere. It
     * shares a lock with createPreRenderView because both methods synchronize on this instance.
     */
    public synchronized CameraPreRenderView getOrCreatePreRenderView() {
        if (this.preRenderView == null) {
            createPreRenderView(AppContextHolder.getContext(), true, null);
        }
        this.preRenderView.removeFromParent();
        return this.preRenderView;
    }

    public void postDataChange(String data) {
        WebViewWrapper webViewWrapper = getWebViewWrapper();
        if (webViewWrapper == null) {
            return;
        }
        // data is inserted as raw JavaScript, so it must be a valid JSON literal, which pushData
        // supplies. The event is also kept on window.prerenderDataChangeEvent, so scripts that run
        // later can read the latest data.
        webViewWrapper.evaluateJavascript(String.format("!function(){const datachangeEvent=new CustomEvent('prerenderdatachange',{detail:{url:'%1$s',timestamp:%2$s,data: %3$s}});document.dispatchEvent(datachangeEvent),window.ucweb&&window.ucweb.window.dispatchEvent(datachangeEvent);window.prerenderDataChangeEvent=datachangeEvent}();", this.preRenderView.getUrl(), Long.valueOf(System.currentTimeMillis()), data), null);
    }

    /**
     * Ignores ids other than this manager's hash code. pageReady changes only while a view exists.
     * The ready callback is read when the runnable runs and is posted even when success is false,
     * so a pending attachAndLoad pushes its data after a failed prerender as well.
     */
    public void onPreRenderFinished(final boolean success, int id, String message) {
        if (id == hashCode()) {
            if (this.preRenderView != null) {
                this.pageReady = success;
            }
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (CameraWebPreRenderManager.this.readyCallback != null) {
                        CameraWebPreRenderManager.this.readyCallback.onReady();
                    }
                }
            });
        }
    }

    /**
     * Counterpart of the disappear event: fires 'prerenderappear' with the view's URL.
     */
    public void notifyAppear() {
        WebViewWrapper webViewWrapper = getWebViewWrapper();
        if (webViewWrapper == null) {
            return;
        }
        webViewWrapper.toString();
        webViewWrapper.evaluateJavascript(String.format("!function(){const appearEvent=new CustomEvent('prerenderappear',{detail:{url:'%1$s',timestamp:%2$s}});document.dispatchEvent(appearEvent),window.ucweb&&window.ucweb.window.dispatchEvent(appearEvent)}();", this.preRenderView.getUrl(), Long.valueOf(System.currentTimeMillis())), null);
    }

    public boolean isPreRenderReady() {
        return this.preRenderView != null && this.pageReady;
    }

    public boolean isCommitted() {
        return this.preRenderView != null && this.committed;
    }

    /**
     * Does nothing for a null wrapper. Otherwise it injects the registered scripts, then applies
     * night mode for the URL.
     */
    public void prepareWrapper(WebViewWrapper webViewWrapper, String url) {
        if (webViewWrapper != null) {
            this.injector.injectJs(null, webViewWrapper, url);
            WebViewNightModeUtils.applyNightMode(webViewWrapper, url);
        }
    }

    public void injectScript(String name, boolean asyn) {
        // Null or empty names are ignored.
        if (!TextUtils.isEmpty(name)) {
            this.injector.addScript(name, asyn);
        }
    }

    /**
     * Opens the deep-seek answer of a result (the bottom bar's deep-seek entrance) in the
     * full-screen result window, which builds its presenter from the builder. Sent through the
     * dispatcher, so it may be called off the main thread. GUESS: false shows nothing.
     */
    public void showDeepSeek(boolean show, CameraResultBuilder.BundleResultBuilder builder) {
        // A null builder is also dropped without sending anything.
        if (!show || builder == null) {
            return;
        }
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.OPEN_FULL_SCREEN_RESULT_WINDOW, 0, 0, builder);
    }

    public void setReadyCallback(PreRenderCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    /**
     * With the budget at 0, the first error retries and sets it to 1. A second error before
     * onReady does not retry.
     */
    private void retryPrerender() {
        if (this.retryCount < 1) {
            this.retryCount++;
            startPrerender(getWebViewWrapper());
        }
    }
}
