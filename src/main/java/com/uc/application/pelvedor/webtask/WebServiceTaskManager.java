/*
 * Keeps a bounded, process-wide map from caller keys to BgWebContainer objects for background
 * WebViews. createWebView evicts the first entry once the limit is reached, builds the plugin
 * list, and creates the WebView in a mode chosen by config flags. It then applies background
 * settings and registers a new container under the key. attachTask later binds a TaskConfig to
 * that key and starts the load on the main thread. dispatchResponse routes a network response to
 * the container whose WebView id matches.
 */
package com.uc.application.pelvedor.webtask;

import android.content.Context;
import android.text.TextUtils;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.base.module.service.ServiceLocator;
import com.uc.nezha.adapter.impl.BrowserWebContainer;
import com.uc.nezha.adapter.impl.WebCoreService;
import com.uc.nezha.plugin.PluginList;
import com.uc.nezha.plugin.adblock.ADBlockPlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import workertask.TaskConfig;
import bgplugin.BgWebPlugin;
import app.webcore.WebPluginManager;
import web.view.BrowserWebView;
import app.util5.StringUtils2;

/**
 * Manages WebService tasks for background JavaScript execution.
 * Handles WebView creation, task attachment, and response dispatching.
 */
public class WebServiceTaskManager {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile WebServiceTaskManager instance;

    private static int counter = 0;

    /**
     * Returns the current value and then increments it, so the first call returns 0.
     */
    public static int nextId() {
        return counter++;
    }

    private Map<String, BgWebContainer> containers;
    /**
     * The constructor replaces this default with the parsed "appworker_max_bg_webview_count"
     * config value, whose default string is "6".
     */
    private static int maxContainers = 10;

    private WebServiceTaskManager() {
        // When the flag is "1", a synchronized LinkedHashMap keeps insertion order, so eviction
        // removes the oldest container. A ConcurrentHashMap has no insertion order, so the "first"
        // entry it evicts is whichever its iterator yields.
        containers = "1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_response_notify_opt", "1")) ? Collections.synchronizedMap(new LinkedHashMap()) : new ConcurrentHashMap();
        maxContainers = StringUtils2.parseInt(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_max_bg_webview_count", "6"), 0);
    }

    public static WebServiceTaskManager getInstance() {
        if (instance != null) {
            return instance;
        }
        // Double-checked locking: only the first callers contend for the lock, and the inner check
        // stops two threads from each creating an instance.
        synchronized (WebServiceTaskManager.class) {
            if (instance == null) {
                instance = new WebServiceTaskManager();
            }
        }
        return instance;
    }

    public BrowserWebView createWebView(boolean adblockEnable, boolean useStableCore, String key, BgWebContainer.ContainerCallback callback) {
        containers.size();
        // Eviction happens before the new entry is added. For example, with a limit of 6 and 6
        // entries, the first is removed and detached, leaving room for the new key. A key that is
        // already present is simply replaced by put.
        if (containers.size() >= maxContainers) {
            Iterator<Map.Entry<String, BgWebContainer>> iterator = containers.entrySet().iterator();
            String firstKey = iterator.next().getKey();
            containers.remove(firstKey).detach();
        }
        // BgWebPlugin must be in the list because BgWebContainer.bindTask fetches it from the
        // WebView. Extra plugin classes from AppWorkerService follow the built-in ones, and
        // ADBlockPlugin comes last when enabled.
        PluginList pluginList = new PluginList();
        pluginList.addPlugins(UserAgentPlugin.class);
        pluginList.addPlugins(BgWebPlugin.class);
        pluginList.addPlugins(JsSdkPlugin.class);
        if (!(ServiceLocator.getService(AppWorkerService.class).getPluginClasses() == null || ServiceLocator.getService(AppWorkerService.class).getPluginClasses().isEmpty())) {
            for (Object pluginClass : ServiceLocator.getService(AppWorkerService.class).getPluginClasses()) {
                pluginList.addPlugins((Class) pluginClass);
            }
        }
        if (adblockEnable) {
            pluginList.addPlugins(ADBlockPlugin.class);
        }
        BrowserWebView webViewCompat;
        // Config flags pick the creation path: "appworker_enable_mul_render" uses mode 1024,
        // otherwise "appworker_enable_bg_web_create_opt" uses mode -1, and otherwise the plain
        // createWebContainer is used; both flags default to "1".
        if ("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_mul_render", "1"))) {
            WebCoreService webCoreService = (WebCoreService) WebPluginManager.getCoreService();
            Context g = PLWInstanceFactory.getInstance().getContext();
            webViewCompat = webCoreService.createWebContainerWithMode(g, pluginList, false, 1024);
        } else if ("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_bg_web_create_opt", "1"))) {
            WebCoreService webCoreService2 = (WebCoreService) WebPluginManager.getCoreService();
            Context g2 = PLWInstanceFactory.getInstance().getContext();
            webViewCompat = webCoreService2.createWebContainerWithMode(g2, pluginList, false, -1);
        } else {
            WebCoreService webCoreService3 = (WebCoreService) WebPluginManager.getCoreService();
            Context g3 = PLWInstanceFactory.getInstance().getContext();
            webViewCompat = webCoreService3.createWebContainer(g3, pluginList);
        }
        
        // Cast the result to access getWebView method
        BrowserWebContainer browserWebContainer = (BrowserWebContainer) webViewCompat;
        
        // 设置非应用状态中，webview不停止js
        if (!(browserWebContainer.getWebView() == null || browserWebContainer.getWebView().getUCExtension() == null || browserWebContainer.getWebView().getUCExtension().getUCSettings() == null)) {
            browserWebContainer.getWebView().getUCExtension().getUCSettings().setDisableBlinkFeatureStopInBackground(true);
        }
        // Geolocation is turned off unless "disable_bg_web_location" is set to something other
        // than its default "1".
        if ("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("disable_bg_web_location", "1"))) {
            browserWebContainer.getSettings().setGeolocationEnabled(false);
        }
        // The app name and app id are applied only when non-empty.
        if (!TextUtils.isEmpty(ServiceLocator.getService(AppWorkerService.class).getAppName())) {
            browserWebContainer.getSettings().setHighPriWpkBid(ServiceLocator.getService(AppWorkerService.class).getAppName());
        }
        if (!TextUtils.isEmpty(ServiceLocator.getService(AppWorkerService.class).getAppId())) {
            browserWebContainer.getSettings().setLowPriWpkBid(ServiceLocator.getService(AppWorkerService.class).getAppId());
        }
        
        // Registering under the key is what lets attachTask and dispatchResponse find this WebView
        // later.
        containers.put(key, new BgWebContainer(browserWebContainer, key, callback));
        return browserWebContainer;
    }

    public void removeContainer(String containerId) {
        // Unlike eviction in createWebView, this removes the entry without calling detach, so the
        // owner is not notified.
        containers.remove(containerId);
    }

    /**
     * The container must already exist under containerId from createWebView. bindTask always runs
     * before loadPendingUrl because the url to load is set by binding.
     */
    public void attachTask(TaskConfig taskConfig, String containerId) {
        if (ThreadManager.isMainThread()) {
            BgWebContainer bgWebContainer = containers.get(containerId);
            bgWebContainer.bindTask(taskConfig);
            bgWebContainer.loadPendingUrl();
            return;
        }

        // Use ThreadManager to execute on specific thread type
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                BgWebContainer bgWebContainer = containers.get(containerId);
                bgWebContainer.bindTask(taskConfig);
                bgWebContainer.loadPendingUrl();
            }
        });
    }

    /**
     * Scans the containers and compares virtualId with each WebView id as a string, so id 42
     * matches "42". Only the first match gets the response, and nothing happens when none matches.
     */
    public void dispatchResponse(String virtualId, INetworkDelegate.IResponseData iResponseData, String url, int httpStatusCode, String unetCode) {
        // Check if containers exists and is not empty
        if (containers != null && !containers.isEmpty()) {
            // Iterating a Collections.synchronizedMap view requires holding the map's lock, which
            // also keeps createWebView's eviction from changing the map mid-scan.
            synchronized (containers) {
                for (BgWebContainer bgWebContainerEntry : containers.values()) {
                    if (bgWebContainerEntry != null && TextUtils.equals(virtualId, String.valueOf(bgWebContainerEntry.getWebViewId()))) {
                        bgWebContainerEntry.onResponseReceived(iResponseData, url, httpStatusCode, unetCode);
                        return;
                    }
                }
            }
        }
    }


}
