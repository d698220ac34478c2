package com.alrivik.feature.webwindow.webview;

import android.content.Context;

import com.uc.nezha.plugin.PluginList;

/**
 * What a new WebViewWrapper is made with: its context, the callback told when its web view exists,
 * the page plugins it carries, the ids it reports under and its page options.
 */
public class WebViewWrapperBuilder {

    Context context;
    WebViewWrapper.WebViewCreatedListener callback;
    PluginList plugins;
    int webViewId;
    int windowId;
    boolean flag;
    boolean isPrivate;
    boolean preload;
    boolean popMode;
    boolean standalone;
    boolean useCache;
    boolean sync;
    boolean forceUserSelect;
    boolean useBackupRender;
    boolean injectJsEnabled = true;

    public WebViewWrapperBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public WebViewWrapperBuilder setWebViewCallback(WebViewWrapper.WebViewCreatedListener callback) {
        this.callback = callback;
        return this;
    }

    public WebViewWrapperBuilder setCallback(WebViewWrapper.WebViewCreatedListener callback) {
        return setWebViewCallback(callback);
    }

    public WebViewWrapperBuilder setCreateCallback(WebViewWrapper.WebViewCreatedListener callback) {
        return setWebViewCallback(callback);
    }

    public WebViewWrapperBuilder setPluginList(PluginList plugins) {
        this.plugins = plugins;
        return this;
    }

    public WebViewWrapperBuilder setPlugins(PluginList plugins) {
        return setPluginList(plugins);
    }

    public WebViewWrapperBuilder setConfig(PluginList plugins) {
        return setPluginList(plugins);
    }

    /** The id the page's JS callbacks and stats name this view by. */
    public WebViewWrapperBuilder setWebViewId(int id) {
        this.webViewId = id;
        return this;
    }

    public WebViewWrapperBuilder setJsCallbackId(int id) {
        return setWebViewId(id);
    }

    public WebViewWrapperBuilder setCallbackId(int id) {
        return setWebViewId(id);
    }

    public WebViewWrapperBuilder setId(int id) {
        return setWebViewId(id);
    }

    public WebViewWrapperBuilder setOwnerId(int id) {
        return setWebViewId(id);
    }

    public WebViewWrapperBuilder setWindowId(int windowId) {
        this.windowId = windowId;
        return this;
    }

    public WebViewWrapperBuilder setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public WebViewWrapperBuilder setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
        return this;
    }

    public WebViewWrapperBuilder setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public WebViewWrapperBuilder setPopMode(boolean popMode) {
        this.popMode = popMode;
        return this;
    }

    /** The view lives outside any web window (a result page, a card). */
    public WebViewWrapperBuilder setStandalone(boolean standalone) {
        this.standalone = standalone;
        return this;
    }

    public WebViewWrapperBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public WebViewWrapperBuilder setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public WebViewWrapperBuilder setSyncEnabled(boolean sync) {
        return setSync(sync);
    }

    public WebViewWrapperBuilder setForceUserSelect(boolean forceUserSelect) {
        this.forceUserSelect = forceUserSelect;
        return this;
    }

    public WebViewWrapperBuilder setUseBackupRender(boolean useBackupRender) {
        this.useBackupRender = useBackupRender;
        return this;
    }

    /** Whether the app's page scripts (the JS bridge) are injected. */
    public WebViewWrapperBuilder setEnabled(boolean injectJsEnabled) {
        this.injectJsEnabled = injectJsEnabled;
        return this;
    }

    public WebViewWrapper build() {
        return new WebViewWrapper(this);
    }
}
