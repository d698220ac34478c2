/*
 * Keeps the process-wide registry of browser web views. Each container created or registered here
 * gets the manager's forwarders as its load, resource, page and callback listeners, and the
 * manager itself as its destroy listener. It then joins a list that copies its WebView hash code
 * into a set. All four forwarders end at dispatch, which routes through the fallback forwarder to
 * the EventDispatcher. Destruction removes the container, unregisters it from the EventDispatcher
 * and informs the close listeners.
 */
package com.uc.nezha.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.event5.EventDispatcher;
import app.task.flags.DualFlagTask;
import app.task.flags.FlaggedTask;
import app.task.flags.OctaFlagTask;
import app.task.flags.QuadFlagTask;
import app.task.flags.ResultHolder;
import app.task.flags.SingleFlagTask;
import com.uc.nezha.adapter.impl.BrowserWebContainer;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.WebView;
import web.view.BrowserWebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 容器管理器 */
public class WebContainerManager implements BrowserWebView.WebViewReadyListener {
    /**
     * Close listeners from addCloseListener, run by onWebViewReady; the copy-on-write list means
     * iteration walks a snapshot, so a listener added during a callback is not called in that
     * pass.
     */
    private CopyOnWriteArrayList<BrowserWebView.WebViewReadyListener> containerListeners;
    private CopyOnWriteArrayList<BrowserWebView.WebViewCreatedListener> loadListeners;
    private WebContainerList containers;
    private QuadFlagTask pluginHandler;
    private FlaggedTask fallbackHandler;
    private OctaFlagTask managerHandler;
    private DualFlagTask bridgeHandler;
    /**
     * Hash codes of known WebViews, filled by registerWebView and by the container list's add,
     * trimmed by its remove, and queried by containsHashCode.
     */
    private HashSet<Integer> webViewHashCodes = null;
    private SingleFlagTask eventHandler;
    WebContainerManager() {
        this.containerListeners = new CopyOnWriteArrayList<>();
        this.loadListeners = new CopyOnWriteArrayList<>();
        this.containers = new WebContainerList();
        this.webViewHashCodes = new HashSet<>();
        this.managerHandler = new ManagerForwarder(this);
        this.bridgeHandler = new ManagerRequestForwarder(this);
        this.eventHandler = new ManagerFilterForwarder(this);
        this.pluginHandler = new ManagerBridgeForwarder(this);
        this.fallbackHandler = new ManagerFallbackForwarder(this);
    }

    /**
     * Shared entry for the other forwarders: returns false when the fallback handler is null,
     * otherwise the result of the fallback forwarder's EventDispatcher call.
     */
    static boolean dispatch(WebContainerManager manager, BrowserWebView webView, int code, String eventName, ResultHolder result, Object[] args) {
        return manager.fallbackHandler == null ? false : manager.fallbackHandler.doExecute(webView, code, eventName, result, args);
    }

    public static WebContainerManager getInstance() {
        return WebContainerManager.ManagerHolder.instance;
    }

    /**
     * Runs every creation listener in order on the calling thread; nothing catches here, so a
     * listener that throws stops the rest and the exception reaches the creating caller.
     */
    private void notifyListenersAdded(BrowserWebView browserWebView) {
        if (this.loadListeners != null && this.loadListeners.size() > 0) {
            Iterator iterator = this.loadListeners.iterator();

            while(iterator.hasNext()) {
                BrowserWebView.WebViewCreatedListener listener = (BrowserWebView.WebViewCreatedListener)iterator.next();
                listener.onWebViewCreated(browserWebView);
            }
        }

    }

    /**
     * Installed as each container's destroy listener. Removing the view from the list first also
     * drops its hash code; the view is then unregistered from the EventDispatcher and the close
     * listeners run. Only after that is the container's destroy listener cleared.
     */
    @Override
    public void onWebViewReady(BrowserWebView browserWebView) {
        this.containers.remove(browserWebView);
        EventDispatcher.getInstance().unregister(browserWebView);
        if (this.containerListeners != null && this.containerListeners.size() > 0) {
            Iterator iterator = this.containerListeners.iterator();

            while(iterator.hasNext()) {
                BrowserWebView.WebViewReadyListener listener = (BrowserWebView.WebViewReadyListener)iterator.next();
                listener.onWebViewReady(browserWebView);
            }
        }

        if (browserWebView instanceof BrowserWebContainer) {
            ((BrowserWebContainer)browserWebView).setDestroyListener((BrowserWebView.WebViewReadyListener)null);
        }

    }

    /**
     * The argument must be a BrowserWebContainer, or the cast throws ClassCastException before
     * anything is wired; the view then gets the same listeners as createContainer before it is
     * listed and announced.
     */
    public void register(BrowserWebView browserWebView) {
        BrowserWebContainer container = (BrowserWebContainer)browserWebView;
        container.setLoadListener(this.bridgeHandler);
        container.setResourceListener(this.eventHandler);
        container.setPageListener(this.pluginHandler);
        container.setDestroyListener(this);
        container.setCallbackHandler(this.managerHandler);
        this.containers.add(browserWebView);
        this.notifyListenersAdded(browserWebView);
    }

    /**
     * Wires every listener before the container is listed, so creation listeners always receive a
     * fully wired view; createContainerWithId does the same but also passes the id to the
     * constructor.
     */
    public BrowserWebView createContainer(Context context, PluginList plugins, boolean enableOfflineBackForward) {
        BrowserWebContainer container = new BrowserWebContainer(context, plugins, enableOfflineBackForward);
        container.setDestroyListener(this);
        container.setLoadListener(this.bridgeHandler);
        container.setResourceListener(this.eventHandler);
        container.setPageListener(this.pluginHandler);
        container.setCallbackHandler(this.managerHandler);
        this.containers.add(container);
        this.notifyListenersAdded(container);
        return container;
    }

    public BrowserWebView createContainerWithId(Context context, PluginList plugins, boolean enableOfflineBackForward, int id) {
        BrowserWebContainer container = new BrowserWebContainer(context, plugins, enableOfflineBackForward, id);
        container.setDestroyListener(this);
        container.setLoadListener(this.bridgeHandler);
        container.setResourceListener(this.eventHandler);
        container.setPageListener(this.pluginHandler);
        container.setCallbackHandler(this.managerHandler);
        this.containers.add(container);
        this.notifyListenersAdded(container);
        return container;
    }

    /**
     * Returns the live list, not a copy; add or remove called through it still updates the
     * hash-code set, because WebContainerList overrides both.
     */
    public List<BrowserWebView> getContainers() {
        return this.containers;
    }

    /** The form the plugin manager calls: same live list as getContainers. */
    public List<BrowserWebView> getAllWebViews() {
        return getContainers();
    }

    /**
     * Accepts only plain decimal digits: "-12" fails isDigitsOnly and "99999999999" overflows
     * parseInt, whose exception is caught, so both give false.
     */
    public boolean containsHashCode(String hashValue) {
        try {
            return TextUtils.isDigitsOnly(hashValue) ? this.webViewHashCodes.contains(Integer.parseInt(hashValue)) : false;
        } catch (Exception e) {
            return false;
        }
    }

    public void addLoadListener(BrowserWebView.WebViewCreatedListener listener) {
        if (listener != null) {
            this.loadListeners.add(listener);
        }

    }

    public void addCloseListener(BrowserWebView.WebViewReadyListener listener) {
        if (listener != null) {
            this.containerListeners.add(listener);
        }

    }

    /**
     * Writes into the singleton's set whichever instance it is called on, for WebViews that are
     * not held by any container.
     */
    public void registerWebView(WebView webView) {
        if (webView != null) {
            getInstance().webViewHashCodes.add(webView.hashCode());
        }

    }

    /**
     * ArrayList that copies each entry's WebView hash code into the singleton's set; an entry
     * whose getWebView() is null is still listed but adds no hash code.
     */
    private static class WebContainerList extends ArrayList<BrowserWebView> {
        private WebContainerList() {
        }

        /**
         * Drops the hash code whether or not obj is actually in the list, so a code recorded
         * through registerWebView for the same WebView is lost as well.
         */
        @Override
        public boolean remove(@Nullable Object obj) {
            if (obj instanceof BrowserWebView && ((BrowserWebView)obj).getWebView() != null) {
                getInstance().webViewHashCodes.remove(((BrowserWebView)obj).getWebView().hashCode());
            }

            return super.remove(obj);
        }

        @Override
        public boolean add(BrowserWebView browserWebView) {
            if (browserWebView != null && browserWebView.getWebView() != null) {
                getInstance().webViewHashCodes.add(browserWebView.getWebView().hashCode());
            }

            return super.add(browserWebView);
        }
    }

    /**
     * Holder idiom: the single instance is built when getInstance first loads this class, and JVM
     * class initialisation guarantees it is built only once.
     */
    private static class ManagerHolder {
        static WebContainerManager instance = new WebContainerManager();

        private ManagerHolder() {
        }
    }
}
