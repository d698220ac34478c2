/*
 * Wraps one BrowserWebViewEx and the plugins attached to it. Until the web core reports a
 * successful load, there is no view to act on. So attach and load requests are queued as commands
 * and replayed later in onWebCoreLoadSuccess, which also builds the view, wires its clients to the
 * ClientDispatcher and instantiates the plugins from the PluginList. Other calls made before then
 * are dropped. A volatile destroyed flag and isWebViewReady gate every operation. destroy unloads
 * the plugins, detaches and destroys the view, and makes later calls no-ops.
 */
package com.uc.nezha.adapter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.uc.nezha.base.WebContainerManager;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;

import app.webview.command.AddViewCommand;
import app.webview.command.LoadUrlCommand;
import app.webview.command.WebViewCommand;
import app.task.flags.DualFlagTask;
import app.task.flags.OctaFlagTask;
import app.task.flags.QuadFlagTask;
import app.task.flags.SingleFlagTask;
import web.view.BrowserWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Webview容器，管理webview及其plugin
 */
public class BrowserWebContainer extends BaseWebContainer implements BrowserWebViewEx.NavigationObserver{
    /**
     * context
     */
    private Context context;

    /**
     * plugin provider.
     */
    private PluginList pluginProvider;

    /**
     * plugin list.
     */
    private Map<Class<? extends AbstractWebPlugin>, AbstractWebPlugin> plugins;

    /**
     * destroy mark.
     */
    private volatile boolean destroyed = false;

    /**
     * When true, the view is built with variant 2 and the flag is passed to each plugin's load
     * call.
     */
    private boolean useSpecialCore = false;

    /**
     * Notified from destroy, through its onWebViewReady method, after the destroyed flag is set
     * and before the view itself is destroyed.
     */
    private BrowserWebView.WebViewReadyListener destroyListener;

    /**
     * Checked by setupInjectJs both outside and inside its synchronized block, so turning it off
     * stops further injection providers from being installed.
     */
    private boolean injectJsEnabled = true;

    protected ClientDispatcher clientDispatcher;

    /**
     * Commands queued while the view is not ready. They are applied in insertion order once the
     * core loads, then cleared. The list is created lazily by addPendingAction and stays null
     * until the first queued command.
     */
    private List<WebViewCommand> pendingActions = null;

    /**
     * Values of 1 or more select the view variant passed to BrowserWebViewEx. The default -1, or
     * any value of 0 or less, falls back to the plain constructor, and useSpecialCore takes
     * precedence over either.
     */
    private int webViewType = -1;

    /**
     * Kept here for the dispatch methods and also handed to the dispatcher by setCallbackHandler.
     */
    private OctaFlagTask callbackHandler;

    private void addPendingAction(WebViewCommand action) {
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }

        pendingActions.add(action);
    }

    /**
     * 构造函数
     * @param context context
     * @param provider provider
     */
    public BrowserWebContainer(Context context, PluginList provider, boolean specialCore) {
        this.context = context;
        this.pluginProvider = provider;
        this.useSpecialCore = specialCore;
        clientDispatcher = new ClientDispatcher(this);
        plugins = new ConcurrentHashMap<>();
    }

    /**
     * 构造函数
     * @param context context
     * @param provider provider
     */
    public BrowserWebContainer(Context context, PluginList provider, boolean specialCore, int webViewType) {
        this.context = context;
        this.pluginProvider = provider;
        this.useSpecialCore = specialCore;
        clientDispatcher = new ClientDispatcher(this);
        plugins = new ConcurrentHashMap<>();
        this.webViewType = webViewType;
    }

    /**
     * 添加scroll listener
     * @param listener listener
     */
    @Override
    public void addScrollListener(BrowserWebViewEx.ScrollListener listener) {
        // Listeners added before the view exists are dropped, not queued.
        if (isWebViewReady()) {
            webView.addScrollListener(listener);
        }
    }

    /**
     * 根据当前url信息，返回需要注入的js
     * @param url 当前的url
     * @return 需要注入的js
     */
    @Override
    public String resolveUrl(String url) {
        // Concatenates the T0 inject script of every plugin for this url, skipping null plugins
        // and empty results, with each script followed by CRLF. For example, scripts "a()" and
        // "b()" give "a()\r\nb()\r\n". With no plugins, or only empty scripts, the result is "".
        // The order follows the map's iteration order, not the order in which plugins were
        // registered.
        StringBuilder sb = new StringBuilder();
        Collection<AbstractWebPlugin> collection = plugins.values();

        AbstractWebPlugin plugin;
        for (Iterator<AbstractWebPlugin> iterator = collection.iterator(); iterator.hasNext(); ) {
            plugin = iterator.next();

            if (plugin == null) {
                continue;
            }

            String temp = plugin.getT0InjectJs(url);
            if (TextUtils.isEmpty(temp)) {
                continue;
            }

            sb.append(temp);
            sb.append("\r\n");
        }

        return sb.toString();
    }

    @Override
    public void destroy() {
        // Goes through a snapshot of the plugins because addPlugin removes each one from the map
        // as it unloads it. Every plugin bound to this container is unloaded and dropped before
        // the view is torn down.
        for (AbstractWebPlugin p: new ArrayList<>(plugins.values())) {
            addPlugin(p);
        }

        View v = webView;
        if (v != null) {
            // Removing the view from its parent can throw, for example on the wrong thread. Any
            // throwable is swallowed so the rest of teardown still runs.
            try {
                ViewParent p = v.getParent();
                if (p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(webView);
                }

            } catch (Throwable tr) {
                // do nothing
            }
        }

        // Clears queued commands so a late core-load callback has nothing to replay;
        // onWebCoreLoadSuccess also returns early once destroyed.
        if (pendingActions != null) {
            pendingActions.clear();
        }

        destroyed = true;

        if (destroyListener != null) {
            destroyListener.onWebViewReady(this);
        }

        // After this, webView stays null and isWebViewReady is false for good.
        if (webView != null && !webView.isDestroied()) {
            webView.destroy();
            webView = null;
        }
    }

    public  void dispatchGoBack(WebView view, String param0, String param1) {
        // Forwarded as an "onGoBack" event carrying this container, a null third argument and the
        // two parameters; nothing happens until a handler is set.
        if (callbackHandler != null) {
            callbackHandler.execute(this, "onGoBack", null, param0, param1);
        }
    }

    public  void dispatchGoForward(WebView view, String param0, String param1) {
        if (callbackHandler != null) {
            callbackHandler.execute(this, "onGoForward", null, param0, param1);
        }
    }

    public  void dispatchEvent(WebView view, String eventName, String param0) {
        if (callbackHandler != null) {
            callbackHandler.execute(this, eventName, null, param0);
        }
    }

    /**
     *
     * @param view parent
     */
    @Override
    public void attachTo(ViewGroup view, ViewGroup.LayoutParams p) {
        // A null parent or null layout params makes the call a silent no-op.
        if (view == null || p == null) {
            return;
        }

        if (isWebViewReady()) {
            // Index -1 appends the view as the last child.
            view.addView(webView, -1, p);
        } else {
            // Queued with the same parent, index and params so the replay can perform the
            // identical addView.
            WebViewCommand action = new AddViewCommand();
            action.putParam("ViewGroup", view);
            action.putParam("index", -1);
            action.putParam("LayoutParams", p);
            addPendingAction(action);
        }
    }

    /**
     * 执行js
     * @param javascript 要执行的js
     */
    @Override
    public void evaluateJavascript(final String javascript) {
        // Unlike loads, script evaluation is not queued; calls made before the view is ready are
        // lost.
        if (destroyed) {
            return;
        }
        if (isWebViewReady()) {
            webView.evaluateJavascript(javascript, null);
        }
    }

    /**
     * 在所有frame中执行js
     * @param str 要执行的js
     */
    @Override
    public void setUserAgent(final String str) {
        if (destroyed) {
            return;
        }
        if (isWebViewReady()) {
            // Runs the given string as JavaScript in every frame through the UC extension. It is
            // not queued, and it is skipped when destroyed or not ready.
            webView.getUCExtension().evaluateJavascriptInAllFrame(str, null);
        }
    }

    /**
     * 移除plugin
     * @param plugin 待移除的plugin
     */
    @Override
    public void addPlugin(AbstractWebPlugin plugin) {
        // Unloads and removes the given plugin, but only when a plugin of the same class is
        // registered and this plugin is bound to this container. Otherwise it returns without
        // change. An exception from unload is swallowed and the map entry is still removed.
        if (plugin == null) {
            return;
        }

        Class aClass = plugin.getClass();
        if (plugins.get(aClass) == null) {
            return;
        }

        if (plugin.getWebContainer() != this) {
            return;
        }

        try {
            plugin.unload();

        } catch (Exception e) {
            // do nothing
        }

        plugins.remove(plugin.getClass());
    }

    /**
     * get context
     * @return 上下文对象
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 返回webview
     * @return webview
     */
    @Override
    public BrowserWebViewEx getWebView() {
        return webView;
    }

    /**
     * plugin
     * @param <T> 类型
     * @param clazz 类定义
     * @return plugin
     */
    @Override
    public <T extends AbstractWebPlugin> T getPlugin(Class<T> clazz) {
        // The lookup uses the exact class key, so asking for a superclass of a registered plugin
        // returns null. The cast is unchecked.
        return (T) plugins.get(clazz);
    }

    /**
     * webview是否可用
     * @return true -ready, false - not ready.
     */
    @Override
    public boolean isWebViewReady() {
        // All three checks are needed: the container may be destroyed, the core may not have
        // loaded yet (view still null), or the view may have been destroyed elsewhere.
        return (!destroyed && webView != null && !webView.isDestroied());
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public final void onProgress(int progress) {
        // do nothing
    }

    /**
     * set uc client.
     * @param observer observer
     */
    @Override
    public void setUCClient(UCClient observer) {
        clientDispatcher.setUCClient(observer);
    }

    /**
     * load data webview.
     * @param baseUrl the base url.
     * @param data the data.
     * @param mimeType mime type.
     * @param encoding encoding.
     * @param historyUrl the history url
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (destroyed) {
            return;
        }

        if (isWebViewReady()) {

            if (isWebViewReady()) {
                // cachedUrl is set to the base URL in both branches, so it reflects the latest
                // request even while that request is still queued.
                this.cachedUrl = baseUrl;
                // The injection provider is installed before the load starts, so this page's
                // request can pick up plugin scripts.
                setupInjectJs();
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }

        } else {
            WebViewCommand action = new LoadUrlCommand();
            // Type 4 marks a data load, as opposed to 1 for a plain URL and 2 for a URL with
            // headers in the two loadUrl methods.
            action.putParam("type", 4);
            this.cachedUrl = baseUrl;
            action.putParam("data", data);
            action.putParam("baseUrl", baseUrl);
            action.putParam("mimeType", mimeType);
            action.putParam("encoding", encoding);
            action.putParam("historyUrl", historyUrl);
            addPendingAction(action);
        }
    }

    /**
     * load url in webview.
     * @param url url.
     */
    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            return;
        }

        if (isWebViewReady()) {
            if (isWebViewReady()) {
                this.cachedUrl = url;
                setupInjectJs();
                webView.loadUrl(url);
            }

        } else {
            WebViewCommand action = new LoadUrlCommand();
            action.putParam("type", 1);
            this.cachedUrl = url;
            action.putParam("url", url);
            addPendingAction(action);
        }
    }

    /**
     * load url in webview.
     * @param url url.
     * @param additionalHttpHeaders extra heads.
     */
    @Override
    public void loadUrl(String url, Map additionalHttpHeaders) {
        if (destroyed) {
            return;
        }

        if (isWebViewReady()) {
            if (isWebViewReady()) {
                this.cachedUrl = url;
                setupInjectJs();
                webView.loadUrl(url, additionalHttpHeaders);
            }

        } else {
            WebViewCommand action = new LoadUrlCommand();
            action.putParam("type", 2);
            this.cachedUrl = url;
            action.putParam("url", url);
            action.putParam("heads", additionalHttpHeaders);
            addPendingAction(action);
        }
    }

    /**
     * setup inject js for webview.
     */
    protected void setupInjectJs() {
        // The unsynchronized check is a fast path; it is repeated under the lock in case the flag
        // changed in between.
        if (!injectJsEnabled) {
            return;
        }

        synchronized (this) {
            if (!injectJsEnabled) {
                return;
            }

            // No provider is installed without a ready view and a non-null UC extension; the
            // method then simply returns.
            boolean injected = isWebViewReady()
                               && webView.getUCExtension() != null;
            if (!injected) {
                return;
            }

            webView.getUCExtension().setInjectJSProvider(new UCExtension.InjectJSProvider() {
                @Override
                public String getJS(int op, String url) {
                    // resolveUrl is called each time the core asks for script, so it reflects the
                    // plugins registered at that moment. The combined plugin scripts are wrapped
                    // in a UTF-8 script element surrounded by CRLFs.
                    return "\r\n<script type=\"text/javascript\" charset=\"utf-8\">\r\n" +
                           resolveUrl(url) + "\r\n</script>\r\n";
                }
            }, 1);
        }
    }

    /**
     * webcore init success
     */
    @Override
    public final void onWebCoreLoadSuccess() {
        // A core-load callback that arrives after destroy does nothing, so no view is created for
        // a dead container.
        if (destroyed) {
            return;
        }

        // The view and its settings are created only on the first successful callback. For
        // example, with useSpecialCore false and webViewType 3, it is built as
        // BrowserWebViewEx(context, 3). With webViewType -1, the one-argument constructor is used.
        if (webView == null) {
            if (useSpecialCore) {
                webView = new BrowserWebViewEx(context, 2);

            } else if (webViewType > 0) {
                webView = new BrowserWebViewEx(context, webViewType);

            } else {
                webView = new BrowserWebViewEx(context);
            }

            WebContainerManager.getInstance().registerWebView(webView);
            WebSettings ws = getSettings();
            if (ws != null) {
                ws.setJavaScriptEnabled(true);
                ws.setUseWideViewPort(true);
                ws.setDisplayZoomControls(false);
                ws.setSupportZoom(true);
                ws.setBuiltInZoomControls(true);
                ws.setLoadWithOverviewMode(true);
                ws.setSupportMultipleWindows(true);
                ws.setJavaScriptCanOpenWindowsAutomatically(true);
                ws.setTextZoom(100);
                ws.setDomStorageEnabled(true);
            }
        }

        // The listener and dispatch clients are set again on every callback, not only when the
        // view is first created.
        if (webView != null) {
            webView.setNavigationListener(this);
        }

        // 将webview的各类回调转发给clientDispatcher
        if (webView != null) {
            webView.setNezhaWebViewClient(new DispatchWebViewClient(clientDispatcher));
            webView.setNezhaWebChromeClient(new DispatchWebChromeClient(clientDispatcher));
            UCExtension extension = webView.getNezhaUCExtension();
            if (extension != null) {
                extension.setClient(new DispatchUCClient(clientDispatcher));
            }
        }

        if (webView != null && pluginProvider != null) {
            for (Class<? extends AbstractWebPlugin> clz : pluginProvider.getPlugins()) {
                // Only a declared no-argument constructor is used, made accessible so private ones
                // work. A plugin class without one is skipped.
                Constructor[] usefulConstructors = clz.getDeclaredConstructors();
                Constructor usefulConstructor = null;
                for (Constructor constructor : usefulConstructors) {
                    if (constructor.getParameterTypes().length == 0) {
                        usefulConstructor = constructor;
                        break;
                    }
                }

                AbstractWebPlugin plugin = null;
                if (usefulConstructor != null) {
                    try {
                        usefulConstructor.setAccessible(true);
                        plugin = (AbstractWebPlugin) usefulConstructor.newInstance();

                    } catch (IllegalAccessException e) {
                        // do nothing

                    } catch (InstantiationException e) {
                        // do nothing

                    } catch (InvocationTargetException e) {
                        // An exception thrown by the plugin's own constructor is rethrown with its
                        // cause, which aborts the rest of this method, including the replay of
                        // queued commands. Access and instantiation failures just skip that class.
                        throw new RuntimeException(e.getCause());
                    }
                }

                if (plugin == null) {
                    continue;
                }

                Class aClass = plugin.getClass();
                // The map already holding a plugin of this class means a repeated callback, or a
                // provider listing the class twice, does not create a second one.
                if (plugins.get(aClass) != null) {
                    continue;
                }

                // 只能挂在一个上
                if (plugin.getWebContainer() != null) {
                    continue;
                }

                try {
                    // A plugin whose load throws is still registered, so getPlugin and destroy
                    // will see it.
                    plugin.load(this, useSpecialCore);

                } catch (Exception e) {
                    // do nothing
                }

                plugins.put(aClass, plugin);
            }

            // A blank child View is added to the web view after plugin setup.
            webView.addView(new View(context));
        }

        if (pendingActions != null && pendingActions.size() > 0) {
            for (WebViewCommand action: pendingActions) {
                if (action instanceof LoadUrlCommand) {
                    // Each queued load gets the injection provider installed just before it runs,
                    // as the direct load path does.
                    setupInjectJs();
                }
                action.apply(webView);
            }

            // Clearing after replay keeps a later core-load callback from running the same
            // commands twice.
            pendingActions.clear();
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient observer) {
        clientDispatcher.setWebChromeClient(observer);
    }

    @Override
    public void setWebViewClient(WebViewClient observer) {
        clientDispatcher.setWebViewClient(observer);
    }

    public void setInjectJsEnabled(boolean injectJsEnabled) {
        this.injectJsEnabled = injectJsEnabled;
    }

    public void setDestroyListener(BrowserWebView.WebViewReadyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    public void setPageListener(QuadFlagTask listener) {
        clientDispatcher.setPageListener(listener);
    }

    public void setLoadListener(DualFlagTask listener) {
        clientDispatcher.setLoadListener(listener);
    }

    public void setCallbackHandler(OctaFlagTask callbackHandler) {
        this.callbackHandler = callbackHandler;
        clientDispatcher.setCallbackHandler(callbackHandler);
    }

    public void setResourceListener(SingleFlagTask listener) {
        clientDispatcher.setResourceListener(listener);
    }
}
