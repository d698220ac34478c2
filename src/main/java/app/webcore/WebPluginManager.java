/*
 * Keeps one process-wide cache of plugin instances and the web core service. getPlugin builds each
 * plugin class through its no-argument constructor on first request and caches it. initCore
 * creates and initialises the core service once, and sendEvent forwards events to it, so initCore
 * must run before sendEvent. getPluginsInAllWindows does not use the cache; it asks each open web
 * view for its own plugin of the given type.
 */
package app.webcore;

import app.component.ComponentConfig;

import android.app.Application;

import com.uc.nezha.adapter.impl.WebCoreService;
import com.uc.nezha.base.WebContainerManager;
import com.uc.nezha.plugin.AbstractWebPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import web.view.BrowserWebView;
import web.view.WebCoreLoader;
import web.view.WebViewMarker;

import webcallback.WeakCallbackCache;

import webevent.WebCoreEvent;

public class WebPluginManager {
    private static class WebPluginManagerHolder {
        private static WebPluginManager instance = new WebPluginManager();
    }

    public static <T extends WeakCallbackCache> T getPlugin(Class<T> cls) {
        T t = (T) WebPluginManagerHolder.instance.pluginCache.get(cls);
        if (t != null) return t;

        // The lookup before this lock is repeated inside the lock, so only one plugin is built
        // per class.
        synchronized (WebPluginManagerHolder.instance.pluginCache) {
            t = (T) WebPluginManagerHolder.instance.pluginCache.get(cls);
            if (t != null) return t;
            // Only a constructor with no parameters is used, private ones included through
            // setAccessible. A class without one yields null.
            Constructor<?>[] constructors = cls.getDeclaredConstructors();
            Constructor<?> constructor = null;
            for (Constructor<?> c : constructors) {
                Class<?>[] parameters = c.getParameterTypes();
                if (parameters.length == 0) {
                    constructor = c;
                    break;
                }
            }

            T plugin = null;
            if (null != constructor) {
                try {
                    constructor.setAccessible(true);
                    plugin = (T) constructor.newInstance();
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                } catch (InvocationTargetException e) {
                    // A failure inside the constructor is rethrown unchecked with its cause.
                    // Access and instantiation errors are swallowed and leave plugin null.
                    throw new RuntimeException(e.getCause());
                }
            }

            // A null result is not cached, so the next call tries to build the plugin again.
            if (null != plugin) {
                WebPluginManagerHolder.instance.pluginCache.put(cls, plugin);
            }

            return plugin;
        }
    }

    private final Map<Class<?>, WeakCallbackCache> pluginCache = new ConcurrentHashMap<>();
    private WebViewMarker coreService = null;

    public static synchronized void initCore(Application app, WebCoreLoader loader, ComponentConfig init) {
        // Later calls are ignored, even with different arguments. The class lock serialises setup
        // with getCoreService.
        if (null == WebPluginManagerHolder.instance.coreService) {
            WebPluginManagerHolder.instance.coreService = new WebCoreService(app);
            ((WebCoreService) WebPluginManagerHolder.instance.coreService).initWebCore(loader, init);
        }
    }

    public static synchronized WebViewMarker getCoreService() {
        return WebPluginManagerHolder.instance.coreService;
    }

    /**
     * This method is not synchronised, and coreService must already have been set by initCore.
     * Otherwise the cast yields null and the dispatch call throws NullPointerException.
     */
    public static void sendEvent(WebCoreEvent event) {
        ((WebCoreService) WebPluginManagerHolder.instance.coreService).dispatchEvent(event);
    }

    public static <T extends AbstractWebPlugin> List<T> getPluginsInAllWindows(Class<T> cls) {
        List<T> plugins = new ArrayList<>();
        for (BrowserWebView webView : WebContainerManager.getInstance().getAllWebViews()) {
            T plugin = webView.getPlugin(cls);
            // Windows without this plugin are skipped. If none has it, an empty list is returned.
            if (plugin == null) continue;
            plugins.add(plugin);
        }
        return plugins;
    }
}
