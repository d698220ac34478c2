/*
 * Singleton entry point of the engine. init() sets up shared managers, registers the default
 * replaceable services and posts follow-up work to background and UI tasks; getContext returns
 * null until it has run. isEnabled and isAppEnabled decide per URL whether a page or app opens in
 * the engine. They record the rule that matched in a bounded, access-ordered cache, which
 * getHitWcReason reads. handleEvent records when startup events happen and forwards some of them
 * as bit signals to the task queue. The nested interfaces set the contracts between hosts and the
 * app, panel and widget containers. The other methods delegate to registries and managers.
 */
package com.uc.compass.export;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CompassNetworkStateManager;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.preferences.PreferencesManager;
import com.uc.compass.base.task.TaskQueue;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.MainUrlCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ResourceLoader;
import com.uc.compass.cache.UNetService;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.extension.stat.WpkStatHandler;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.export.module.IHAStatHandler;
import com.uc.compass.export.module.IMatchingService;
import com.uc.compass.export.module.IModuleService;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IResourceLoader;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.CompassJS;
import com.uc.compass.jsbridge.CompassJSBridgeObject;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.env.CompassEnvCenter;
import com.uc.compass.page.env.CompassEnvHelper;
import com.uc.compass.page.env.EnvInsideManager;
import com.uc.compass.page.env.IEnvItemProvider;
import com.uc.compass.page.lifecycle.ForegroundLifecycleManager;
import com.uc.compass.page.singlepage.CompassBarRegistry;
import com.uc.compass.page.singlepage.CompassWidgetType;
import com.uc.compass.page.singlepage.ICompassRegistryLoader;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.router.CompassRouterManager;
import com.uc.compass.service.MatchingService;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.StatKeys;
import com.uc.compass.stat.StatLifecycleListener;
import com.uc.compass.stat.Stats;
import com.uc.compass.webview.U4CoreConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Compass Capability Engine Entry
 */
@Api
public class WebCompass {

    /**
     * Startup milestone codes passed to handleEvent as plain ints; only those listed in
     * eventSignals release queued tasks.
     */
    public @interface Event {

        int NONE = 0;

        int EVENT_U4_READY = 1;
        int EVENT_PARS_INIT_START = 2;
        int EVENT_PARS_INITED = 3;
        int EVENT_COMPASS_INITED = 4;
        int EVENT_RENDER_PROCESS_READY = 5;

        int EVENT_PARS_SO_LOAD = 6;
        int EVENT_PARS_RESOURCE_INDEX_LOAD = 7;
        int EVENT_PARS_BUNDLE_INDEX_LOAD = 8;
        int EVENT_PARS_BUNDLE_INFO_LOAD = 9;
        int EVENT_PARS_UNET_READY = 10;
    }

    /**
     * Public alias of Event.NONE.
     */
    public static final int NO_EVENT = Event.NONE;
    /**
     * Concurrent map, so handleEvent calls on different threads can record times without locking.
     * A repeated event overwrites its earlier timestamp.
     */
    private static Map<Integer, Long> eventTimes = new ConcurrentHashMap<>();
    /**
     * Plain HashMap, filled once in the static block and only read afterwards.
     */
    private static Map<Integer, Integer> eventSignals = new HashMap<>();

    // event -> signal flag passed to TaskQueue
    static {
        // The flags are distinct powers of two (1, 2, 4, 8, 16, 32), so they can be combined as
        // bits. Events such as EVENT_PARS_INIT_START or EVENT_PARS_SO_LOAD have no flag and are
        // only timed.
        eventSignals.put(Event.EVENT_U4_READY, 1);
        eventSignals.put(Event.EVENT_COMPASS_INITED, 2);
        eventSignals.put(Event.EVENT_PARS_INITED, 16);
        eventSignals.put(Event.EVENT_PARS_UNET_READY, 4);
        eventSignals.put(Event.EVENT_PARS_RESOURCE_INDEX_LOAD, 8);
        eventSignals.put(Event.EVENT_RENDER_PROCESS_READY, 32);
    }

    /**
     * Application context captured in init(); null until then.
     */
    private Context context;
    /**
     * Guards init() so its setup body runs at most once, even if several threads call it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Access-ordered LinkedHashMap capped at 100 URLs. Each put or get moves the URL to the end.
     * Once a put makes the size 101, the least recently used URL is dropped. Callers lock on the
     * map itself because a get also reorders it.
     */
    Map<String, String> hitReasons = new LinkedHashMap<String, String>(101, 0.75F, true) {
        @Override
        public boolean removeEldestEntry(Map.Entry eldest) {
            return this.size() > 100;
        }
    };

    /**
     * Base class that supplies the default CDN origin, so implementers only provide the context,
     * app id and versions.
     */
    public abstract static class AbstractInitParams implements InitParams {
        @Override
        @NonNull
        public String getCDNOrigin() {
            return DEFAULT_CDN_ORIGIN;
        }
    }

    /**
     * Host-supplied configuration: init() reads its context, and getCDNOrigin reads its origin.
     */
    @Api
    public interface InitParams {

        /**
         * get android application context
         */
        Context getContext();

        /**
         * get android application id
         */
        String getAppId();

        /**
         * get android application version
         */
        @NonNull
        String getVersion();

        /**
         * Get the android application subVersion
         */
        @NonNull
        String getSubVersion();

        /**
         * Fallback used by AbstractInitParams, and by getCDNOrigin when the supplied origin is
         * null or empty.
         */
        String DEFAULT_CDN_ORIGIN = "https://images.example";

        @NonNull
        String getCDNOrigin();

    }

    /**
     * client initialized
     * @return {true:client initialized }
     */
    public boolean inited() {
        // Becomes true as soon as init() starts, before its setup steps have finished.
        return initialized.get();
    }

    /**
     * Set by init() or setInitParams, and read by getCDNOrigin and getInitParams.
     */
    private InitParams initParams;

    /**
     * initParams must not null
     */
    public void init(InitParams initParams) {
        // getAndSet flips the flag atomically, so only the first caller runs setup. Later calls
        // are ignored, even if they pass different params.
        if (!this.initialized.getAndSet(true)) {
            this.initParams = initParams;
            // Stores the application context rather than the context passed in, so a shorter-lived
            // context such as an Activity is not held by the singleton.
            context = initParams.getContext().getApplicationContext();
            ForegroundLifecycleManager.get().init(context);
            PreferencesManager.getInstance().init(context);
            ManifestManager.getInstance(); // Initialize one first
            CompassRouterManager.getInstance().init(context);
            ResUtil.init(context);
            // Register a replaceable service
            ModuleServices.register(IHAStatHandler.class, WpkStatHandler.getInstance());
            // registerModule writes to the same ModuleServices registry used for these defaults.
            ModuleServices.register(IResourceLoader.class, ResourceLoader.getInstance());
            ModuleServices.register(INetworkService.class, UNetService.getInstance());
            U4CoreConfig.setup();
            // Stats start-up and devtools setup go to a TaskRunner task; network state and env
            // setup are posted as a UI task. Neither has necessarily finished when init() returns.
            TaskRunner.postTask(new StatInitTask());
            TaskRunner.postUITask(() -> {
                CompassNetworkStateManager.get().init(context);
                EnvInsideManager.get().init();
            });
        }
    }

    /**
     * Returns the URL unchanged when it is not an HTTP-scheme URL or carries no bundle name;
     * otherwise returns the compiled main URL. The trace scope is closed by try-with-resources
     * even if compile throws.
     */
    public String compileMainUrl(String url) {
        if (!HttpUtil.isHttpScheme(url)) return url;
        try (TraceEvent ignored = TraceEvent.scoped("WebCompass.compileMainUrl, url=" + url)) {
            if (TextUtils.isEmpty(new LoadUrlParams(url).getBundleName())) return url;
            return new MainUrlCompiler(url).compile();
        }
    }

    /**
     * Non-HTTP URLs are ignored. With async true, the manifest lookup and dispatch run on a
     * TaskRunner task; otherwise they run on the calling thread before this returns.
     */
    public void notifyBeforeAppStart(String url, boolean async) {
        String.format("notifyBeforeAppStart, url=%s", url);
        if (!HttpUtil.isHttpScheme(url)) return;
        BeforeAppStartTask task = new BeforeAppStartTask(url);
        if (async) {
            TaskRunner.postTask(task);
        } else {
            task.run();
        }
    }

    /**
     * Check order decides the outcome. The main switch being off beats everything. Then come the
     * URL parameter, then the whitelist setting, then the matching service, which is only
     * consulted when cps_s_match_urls is on. For example, with the switch on and the URL
     * whitelisted, the result is true with the reason "whiteList".
     */
    public boolean isEnabled(String url) {
        if (url == null) return false;
        Settings settings = Settings.getInstance();
        boolean enableByURLParams = settings.getBoolean("cms_compass_enable");
        boolean enable;
        String hitDes;
        if (!enableByURLParams) {
            hitDes = "mainSwitch";
            enable = false;
        } else if (new LoadUrlParams(url).isEnableCompass()) {
            hitDes = "urlParam";
            enable = true;
        } else if (settings.isMatched("cms_compass_url_whitelist", url)) {
            hitDes = "whiteList";
            enable = true;
        } else if (settings.getBoolean("cps_s_match_urls") && getMatchingService().isEnabled(url)) {
            hitDes = "matchUrls";
            enable = true;
        } else {
            // No rule matched, so no reason is stored, and any earlier reason for this URL stays
            // in the cache.
            hitDes = null;
            enable = false;
        }
        Log.w("WebCompass", "isEnabled " + enable + " by " + hitDes + " for " + url);
        // Locked because this access-ordered map is shared with isAppEnabled and getHitWcReason.
        synchronized (hitReasons) {
            if (hitDes != null) {
                hitReasons.put(url, hitDes);
            }
        }
        return enable;
    }

    /**
     * Unlike isEnabled, this first checks the matching service's disabled list, before the main
     * switch. A reason is stored on every non-null call, "hitNone" when no rule matched.
     */
    public boolean isAppEnabled(String url) {
        if (url == null) return false;
        String hitDes = "hitNone";
        boolean enable;
        Settings settings = Settings.getInstance();
        // A URL on the disabled list stays disabled even if it carries the enabling URL parameter.
        if (getMatchingService().isDisabledAppUrl(url)) {
            hitDes = "blackList";
            enable = false;
        } else if (!settings.getBoolean("cms_compass_app_enable")) {
            hitDes = "mainSwitch";
            enable = false;
        } else if (new LoadUrlParams(url).isEnableCompassApp()) {
            hitDes = "urlParam";
            enable = true;
        } else if (settings.isMatched("cms_compass_app_whitelist", url)) {
            hitDes = "whiteList";
            enable = true;
        } else if (settings.getBoolean("cps_s_app_urls") && getMatchingService().isAppEnabled(url)) {
            hitDes = "appUrls";
            enable = true;
        } else {
            enable = false;
        }
        Log.w("WebCompass", "isAppEnabled w" + enable + " by " + hitDes + " for " + url);
        synchronized (hitReasons) {
            // isEnabled and isAppEnabled share this cache keyed by URL, so whichever of them ran
            // last for a URL decides the reason reported for it.
            hitReasons.put(url, hitDes);
        }
        return enable;
    }

    @Deprecated
    public void addEarlyPrefetch(String url, List<String> urls) {
        Objects.toString(urls);
        DataPrefetchManager.getInstance().addEarlyPrefetch(url, urls);
    }

    /**
     * initialized in {@link WebCompass#init(InitParams)}
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns a snapshot copy, so callers cannot change the recorded times, and events recorded
     * later do not appear in it.
     */
    public Map<Integer, Long> getEventTimes() {
        return new HashMap<>(eventTimes);
    }

    /**
     * The signal goes to the task queue before the time is stored, so a task released by the
     * signal may not yet see this event in getEventTimes. For example, EVENT_PARS_INITED sends
     * signal 16, while EVENT_PARS_SO_LOAD sends none and is only timed.
     */
    public void handleEvent(@Event int event, Map<String, Object> params) {
        long now = System.currentTimeMillis();
        Integer signal = eventSignals.get(event);
        if (signal != null) {
            TaskQueue.getInstance().onReceiveSignal(signal);
        }
        eventTimes.put(event, now);
    }

    @Deprecated
    public String getCompassApiJS() {
        // Same result as getCompassApiJS(false).
        return CompassJS.getInjectJS(false);
    }

    public String getCompassApiJS(boolean includeCompassBridge) {
        return CompassJS.getInjectJS(includeCompassBridge);
    }

    @Deprecated
    public void injectCompassJSBridge(Context context, ICompassWebView webView) {
        // A null webView is ignored; otherwise a new bridge object is registered on it under the
        // name "compassBridge".
        if (null != webView) {
            CompassJSBridgeObject bridge = new CompassJSBridgeObject(context, webView);
            webView.addJavascriptInterface(bridge, "compassBridge");
        }
    }

    public IMatchingService getMatchingService() {
        return MatchingService.getInstance();
    }

    public AppEventRegistry getAppEventRegistry() {
        return AppEventDispatcher.instance();
    }

    public void registerBar(String s, ICompassRegistryLoader.Bar bar) {
        CompassBarRegistry.get().registerBar(s, bar);
    }

    public void registerWidgets(CompassWidgetType compassWidgetType, String s, ICompassRegistryLoader.BarItem barItem) {
        CompassBarRegistry.get().registerWidget(compassWidgetType, s, barItem);
    }

    /**
     * server side CDN address
     */
    @NonNull
    public String getCDNOrigin() {
        // Falls back to the default when no params are set, or when they return null or an empty
        // string.
        String cdesOrigin = null;
        if (initParams != null) cdesOrigin = initParams.getCDNOrigin();
        return TextUtils.isEmpty(cdesOrigin) ? InitParams.DEFAULT_CDN_ORIGIN : cdesOrigin;
    }

    /**
     * register service
     * @param service must implement IModuleService
     */
    public <T extends IModuleService> void registerModule(Class<T> clazz, T service) {
        ModuleServices.register(clazz, service);
    }

    /**
     * Replaces the params directly, whether or not init() has run; a later first call to init()
     * overwrites them again.
     */
    public void setInitParams(InitParams initParams) {
        this.initParams = initParams;
    }

    /**
     * Gets the reason why the url is hit and opened in WC
     */
    public String getHitWcReason(String url) {
        // "none" is returned for a null URL, for URLs never checked, and for URLs evicted from the
        // 100-entry cache.
        if (url == null) {
            return "none";
        }

        // A get reorders the access-ordered map, so even this read needs the lock.
        synchronized (hitReasons) {
            String reason = hitReasons.get(url);
            return reason == null ? "none" : reason;
        }
    }

    public InitParams getInitParams() {
        return initParams;
    }

    public void setEnvItems(String[] items) {
        EnvInsideManager.get().setEnvItems(items);
    }

    /** Tells the pages' env listeners that the item changed to value. */
    public void emitEnvItemChanged(String envItemName, Object value) {
        CompassEnvCenter.get().emitEnvItemChanged(envItemName, value);
    }

    public <T extends IEnvItemProvider> void registerEnvItemProvider(T provider) {
        CompassEnvHelper.registerEnvItemProvider(provider);
    }

    /**
     * <pre>
     *   _ON_START_____________________ON_START_____________________ON_START
     *      |                            |                            |
     *      |                     ON_RESUME                           |
     *      |                            |                            |
     *      |                     ON_PAUSE                            |
     *   ON_STOP                      ON_STOP                      ON_STOP
     *   ON_DESTROY                ON_DESTROY                   ON_DESTROY_
     * </pre>
     */
    @Api
    public enum Lifecycle {
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
    }

    /**
     * Notifies a lifecycle change of the native shell
     * @param lifecycle lifecycle {@link Lifecycle}
     */
    public void onNativeAppLifecycleChange(Enum<Lifecycle> lifecycle) {
        Objects.toString(lifecycle);
        // Only ON_STOP and ON_DESTROY reach the stats listener; ON_START, ON_RESUME and ON_PAUSE
        // are accepted but have no effect.
        if (Lifecycle.ON_DESTROY.equals(lifecycle)) {
            StatLifecycleListener.instance().onDestroy();
        } else if (Lifecycle.ON_STOP.equals(lifecycle)) {
            StatLifecycleListener.instance().onStop();
        }
    }

    /**
     * UI lifecycle callbacks of a container, obtained through IContainer.getLifecycle.
     */
    @Api
    public interface ILifecycle {
        /**
         * ui process create
         */
        void performCreate();
        /**
         * ui process start
         */
        void performStart();
        /**
         * ui process resume
         */
        void performResume();
        /**
         * ui process pause
         */
        void performPause();
        /**
         * ui process stop
         */
        void performStop();
        /**
         * ui process destroy
         */
        void performDestroy();
    }

    /**
     * Common base of the App, Panel and Widget containers: lifecycle, manifest, URL and app
     * worker.
     */
    @Api
    public interface IContainer {
        /**
         * @return {@link ILifecycle}
         */
        @NonNull
        ILifecycle getLifecycle();

        /**
         * information in manifest.json
         */
        Manifest getManifest();

        String getUrl();

        /**
         * App worker.
         */
        IAppWorkerService.IAppWorker appWorker();

        /**
         * Get current active page.
         * Please use {@link #appWorker()} instead
         */
        @Deprecated
        ICompassPage currentPage();

    }

    /**
     * Full-page container returned by PageBuilder; it also accepts UI commands through
     * UIMsg.Command.
     */
    @Api
    public interface App extends IContainer, UIMsg.Command {

        /**
         * Whether the back press is consumed by the current {@link App}
         */
        boolean onBackPressed();

        void finishApp();

        @NonNull
        View getView();

    }

    /**
     * webinvoker interface
     */
    @Api
    public interface WebInvoker {
        /**
         * @param webView iCompassWebView
         */
        void invoke(@NonNull ICompassWebView webView);
    }

    /**
     * App with show, scroll and dismiss controls, as returned by PanelBuilder.
     */
    @Api
    public interface Panel extends App {
        /**
         * show panel
         */
        void show();

        /**
         * scroll to percent
         */
        void scrollTo(float percent, long animDuration);

        /**
         * dismiss panel
         */
        void dismiss();
    }
    /**
     * HostListeners listens for calls that need to be responded to by the host during the running of the service
     */
    @Api
    public interface AppHost extends UIMsg.Event {

        void finishApp();

        /**
         * Set status bar style
         *
         * @param isDarkMode true : Dark mode; false: Light mode
         */
        void setStatusBarStyle(boolean isDarkMode);

        /**
         * Set the appearance of the immersive state
         */
        void setupImmersive(@NonNull App widgetContainer, boolean enable);

        /**
         * Set the appearance of the transparent state
         */
        void setupTransparent(@NonNull App widgetContainer, boolean enable);

        /**
         * Notifies the host that a compass page is available
         *
         * @param widgetContainer the app
         * @param manifest {@link ICompassPage#getManifest()}
         * @param page compass page
         */
        void onCompassPageAvailable(@NonNull App widgetContainer, @Nullable Manifest manifest, @NonNull ICompassPage page);
    }

    /**
     * Empty implementations of the AppHost callbacks, so a host overrides only the ones it needs.
     */
    public abstract static class AppHostAdapter implements AppHost {

        @Override
        public void finishApp() { }

        @Override
        public void handleEvent(int event, UIMsg.Params args, UIMsg.Params extra) { }

        @Override
        public void setStatusBarStyle(boolean isDarkMode) { }

        @Override
        public void setupImmersive(@NonNull App widgetContainer, boolean enable) { }

        @Override
        public void setupTransparent(@NonNull App widgetContainer, boolean enable) { }

        @Override
        public void onCompassPageAvailable(@NonNull App app, @Nullable Manifest manifest, @NonNull ICompassPage page) { }
    }

    /**
     * Embeddable container returned by WidgetBuilder, which loads URLs into its own view.
     */
    @Api
    public interface Widget extends IContainer {
        void loadUrl(String url);

        void loadUrl(LoadUrlParams loadUrlParams);

        /**
         * @return widget view.
         */
        @NonNull
        View getView();

        /**
         * invoke webinvoker
         * @param invoker {@link WebInvoker}
         */
        @MainThread
        void webInvoke(WebInvoker invoker);

        /**
         * get Compass WebView
         * @return {@link ICompassWebView}
         */
        @Nullable
        ICompassWebView getWebView();

        /**
         * handle command
         */
        void handleCommand(int command, UIMsg.Params args, UIMsg.Params extra);

        void setWebViewAvailableListener(WebViewAvailableListener webViewAvailableListener);

    }

    /**
     * Listens for a webview becoming available
     */
    @Api
    public interface WebViewAvailableListener {

        /**
         * callback invoked when webView is Available
         *
         * @param webView  iCompassWebView
         */
        void onWebViewAvailable(@NonNull final Manifest manifest, @NonNull final ICompassWebView webView);
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class Holder {
        private static final WebCompass instance = new WebCompass();
    }
    public static WebCompass getInstance() {
        return Holder.instance;
    }
    /**
     * Private, so getInstance is the only way to obtain the engine; building it records the
     * START_SERVICE stat mark.
     */
    private WebCompass() {
        Stats.mark(StatKeys.START_SERVICE);
    }
}
