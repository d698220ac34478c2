package compass;

import android.content.Context;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginList;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the Compass web view of one window and ties it to a Compass container for the window's
 * url. The container is created and set to the web view when a url is prepared; its lifecycle is
 * started (create, resume) only while the window is shown, so a hidden window does not run the
 * page's worker early. One instance serves one web view.
 *
 * The callers name the same steps differently: createWebView / createCompassView /
 * obtainWebView create the view; shouldAttach + attach, attachContainer, prepare and
 * prepareWebView bind the container; setClient / setCallback set the view's client; release and
 * detach pause the container; onWindowStateChange / onWindowState follow the window.
 */
public class WebViewManager2 {

    /** Whether prepare / prepareWebView bind a container at all; off until setEnabled(true). */
    private boolean enabled;

    /** A multi-window page never takes a prerendered view (the web controller does the same). */
    private boolean multiWindow;

    /** Whether a prerendered (cached) view may be handed out for the url. */
    private boolean supportCache;

    /** A lazily loaded view gets its web core created asynchronously. */
    private boolean lazyLoad;

    private PluginList pluginList;

    private ICompassWebView webView;

    /** Kept until the view exists; set on the view at once afterwards. */
    private ICompassWebView.IClient client;

    private CompassContainer container;

    private String url;

    /** Whether the container's lifecycle has been created. */
    private boolean created;

    /** Whether the container is resumed (attached to a shown window). */
    private boolean attached;

    /** Last window state passed in; -1 after resetState so the next state always goes through. */
    private byte windowState = -1;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPrepareEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMultiWindow(boolean multiWindow) {
        this.multiWindow = multiWindow;
    }

    public void setSupportCache(boolean supportCache) {
        this.supportCache = supportCache;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public void setPluginList(PluginList pluginList) {
        this.pluginList = pluginList;
    }

    public PluginList getPluginList() {
        return pluginList;
    }

    /**
     * Creates the web view, or takes a prerendered one for the url when caching is on and the page
     * is not in a multi-window. windowId becomes the view's JS callback id. Returns null when no
     * web view factory is registered.
     */
    public ICompassWebView createWebView(Context context, String url, boolean sync, int windowId,
                                         WebViewWrapper.WebViewCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sync", sync && !lazyLoad);
        params.put("jsCallbackID", windowId);
        params.put("onWebViewCreatedListener", callback);
        if (pluginList != null) {
            params.put("config", pluginList);
        }
        params.put(WebViewManager.PRARM_KEY_CAN_USE_PRERENDER, supportCache && !multiWindow);
        this.url = url;
        webView = WebViewManager.getInstance().get(context, url, client, params);
        return webView;
    }

    public ICompassWebView createCompassView(Context context, String url, boolean sync, int windowId,
                                             WebViewWrapper.WebViewCallback callback) {
        return createWebView(context, url, sync, windowId, callback);
    }

    public ICompassWebView obtainWebView(Context context, String url, boolean sync, int windowId,
                                         WebViewWrapper.WebViewCallback callback) {
        return createWebView(context, url, sync, windowId, callback);
    }

    public ICompassWebView getWebView() {
        return webView;
    }

    public void setClient(ICompassWebView.IClient client) {
        this.client = client;
        if (webView != null) {
            webView.setClient(client);
        }
    }

    public void setCallback(ICompassWebView.IClient client) {
        setClient(client);
    }

    public CompassContainer getContainer() {
        return container;
    }

    /**
     * Creates the container for the url (when there is none yet and the url is not empty) and
     * sets the web view into it. Returns whether the container should be attached now, that is
     * whether one exists and the window is shown.
     */
    public boolean shouldAttach(Context context, String url, boolean windowAttached, int windowId) {
        this.url = url;
        if (container == null) {
            container = CompassContainerManager.getInstance().createContainer(context, url);
        }
        if (container == null) {
            return false;
        }
        container.setWebView(webView);
        return windowAttached;
    }

    /** Starts the container's lifecycle: created once, then resumed. */
    public void attach() {
        if (container == null || attached) {
            return;
        }
        if (!created) {
            container.getLifecycle().performCreate();
            created = true;
        }
        container.getLifecycle().performResume();
        attached = true;
    }

    public void attachContainer(Context context, String url, boolean windowAttached, int windowId) {
        if (shouldAttach(context, url, windowAttached, windowId)) {
            attach();
        }
    }

    /** Binds the container as attachContainer does, only when enabled. */
    public void prepare(Context context, String url, boolean windowAttached, int windowId) {
        if (enabled) {
            attachContainer(context, url, windowAttached, windowId);
        }
    }

    public void prepareWebView(Context context, String url, boolean windowAttached, int windowId) {
        prepare(context, url, windowAttached, windowId);
    }

    /** Pauses the container; it stays bound to the web view and can be attached again. */
    public void detach() {
        if (container == null || !attached) {
            return;
        }
        container.getLifecycle().performPause();
        attached = false;
    }

    public void release() {
        detach();
    }

    /** Forgets the last window state, so the next state change reaches the container. */
    public void resetState() {
        windowState = -1;
    }

    /** Moves the bound container to a new url. */
    public void updateUrl(String url) {
        this.url = url;
        if (container != null) {
            container.setUrl(url);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * A shown window (after push-in, on show, after switch-in) attaches the container; a hidden,
     * switched-out or popped window pauses it.
     */
    public void onWindowStateChange(byte state) {
        if (state == windowState) {
            return;
        }
        windowState = state;
        switch (state) {
            case AbsWindow.STATE_AFTER_PUSH_IN:
            case AbsWindow.STATE_ON_SHOW:
            case AbsWindow.STATE_AFTER_SWITCH_IN:
                attach();
                break;
            case AbsWindow.STATE_BEFORE_POP_OUT:
            case AbsWindow.STATE_ON_HIDE:
            case AbsWindow.STATE_AFTER_SWITCH_OUT:
                detach();
                break;
            default:
                break;
        }
    }

    public void onWindowState(byte state) {
        onWindowStateChange(state);
    }

    /**
     * Destroys the container (which also drops the web view from the Compass manager) or, when no
     * container was bound, the web view itself. The manager cannot be used afterwards.
     */
    public void destroy() {
        if (container != null) {
            container.getLifecycle().performDestroy();
            container = null;
        } else if (webView != null) {
            WebViewManager.getInstance().remove(webView);
            webView.destroy();
        }
        webView = null;
        client = null;
        created = false;
        attached = false;
    }
}
