/*
 * Singleton that connects the app to the WebCompass and Pars runtimes and answers whether a URL
 * should use them. initCompassPars is the gate: the first caller, holding a lock on the shared
 * initialized flag, starts Pars either inline or on a TaskRunner task and then runs initCompass,
 * which registers service modules, toolbar widgets, bundled local manifests and optional early
 * prefetch. Pars reports events back through a callback that translates them via eventCodeMap into
 * WebCompass events. addPrerender calls initCompassPars first, while isCompassEnabled and
 * shouldOpenInWebCompassApp call it only after their URL check passes, so the first such call pays
 * the startup cost.
 */
package com.alrivik.feature.compass;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ParsService;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.app.LocalManifestParams;
import com.uc.compass.export.extension.appstate.IAppStateService;
import com.uc.compass.export.module.ICustomPageFactory;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.export.module.IMatchingService;
import com.uc.compass.export.module.INetworkOnlineService;
import com.uc.compass.export.module.IPrefetchService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.export.module.IValueService;
import com.uc.compass.export.module.IWebLoadingViewService;
import com.uc.compass.export.module.IWebViewFactory;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.CompassPageConfig;
import com.uc.compass.page.singlepage.CompassWidgetType;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.router.CompassRouterManager;
import com.uc.compass.service.ModuleServices;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.system.SystemProperties2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bandwidth.pars.ParsPrefetchHolder;
import com.alrivik.feature.bandwidth.pars.ParsPrefetchItems;
import com.alrivik.feature.compass.adapter.AppStateService;
import com.alrivik.feature.compass.adapter.CompassLoadingViewService;
import com.alrivik.feature.compass.adapter.CompassLogHandler;
import com.alrivik.feature.compass.adapter.CompassMTopService;
import com.alrivik.feature.compass.adapter.CompassNavigator;
import com.alrivik.feature.compass.adapter.CompassStatHandler;
import com.alrivik.feature.compass.adapter.CompassUrlHandler;
import com.alrivik.feature.compass.adapter.CompassValueService;
import com.alrivik.feature.compass.adapter.CompassWebViewFactory;
import com.alrivik.feature.compass.adapter.CustomPageFactory;
import com.alrivik.feature.compass.adapter.NetworkOnlineServiceImpl;
import com.alrivik.feature.compass.adapter.ParsManager;
import com.alrivik.feature.compass.adapter.PrefetchService;
import com.alrivik.feature.compass.widget.BackWidget;
import com.alrivik.feature.compass.widget.IconWidget;
import com.alrivik.feature.compass.widget.MeWidget;
import com.alrivik.feature.compass.widget.NaviWidget;
import com.alrivik.feature.compass.widget.NavigationTopBar;
import com.alrivik.feature.compass.widget.NavisCloseWidget;
import com.alrivik.feature.compass.widget.NavisNaviWidget;
import com.alrivik.feature.compass.widget.SearchWidget;
import com.alrivik.feature.compass.widget.ShareWidget;
import com.alrivik.feature.compass.widget.TitleWidget;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.trace.StartupTracer;
import com.ucweb.common.util.network.URLUtil;

import flags.FeatureFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import appenv.AppEnvironment;
import app.prefs2.PrefsUtil;
import bandwidth.BandwidthManager;
import runtime.AppRuntimeState;

public class CompassController {
    /**
     * Set only after initCompassPars has finished every setup step, and also used as the lock
     * object so only one thread runs that setup; being static, it is shared by the whole process.
     */
    private final static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Translates event values that Pars passes to the event callback into WebCompass event codes;
     * a value with no entry yields 0 and is not forwarded. Filled once in the static block and
     * only read afterwards.
     */
    private static final Map<Integer, Integer> eventCodeMap = new HashMap<>();

    private CompassController() {
    }

    /**
     * Holder idiom: the class loader creates the instance once, on the first getInstance call,
     * without explicit locking.
     */
    private static final class SingletonHolder {
        private final static CompassController instance = new CompassController();
    }

    public static CompassController getInstance() {
        return CompassController.SingletonHolder.instance;
    }

    /**
     * Keys for CMSService.getParamConfig, declared as annotation members so they are compile-time
     * string constants.
     */
    @interface SettingsKeys {
        String CMS_PARS_ASYNC_SWITCH = "cms_pars_async";
        String CMS_SC_PARS_SWITCH = "cms_pars_sc";
    }

    static {
        // Example: a Pars event value of 5 is forwarded as WebCompass event 7, and the callback
        // also registers ParsService for that value; values missing here, such as 3, are dropped.
        eventCodeMap.put(1, 6);
        eventCodeMap.put(5, 7);
        eventCodeMap.put(7, 8);
        eventCodeMap.put(10, 9);
        eventCodeMap.put(12, 10);
    }

    /**
     * Hands the shared init params to WebCompass and, only when AI search is enabled, installs the
     * log handler and adds a matching rule named aisearch2parss that maps the AI search page
     * prefix to its v2 address. Does nothing if WebCompass.getInstance returns null.
     */
    public void initWebCompassRules() {
        WebCompass webCompass = WebCompass.getInstance();
        if (null != webCompass) {
            webCompass.setInitParams(initParams);
            if (SgiSearchUrlHelper.isAiSearchEnabled()) {
                Log.setHandler(CompassLogHandler.getInstance());

                // AI搜索url改写为v2地址
                IMatchingService matchingService = webCompass.getMatchingService();
                Map<String, String> matchMap = new HashMap<>();
                matchMap.put("https://m.portal.example/s", "https://v2_m.portal.example/s");
                matchingService.addMatchingRules("aisearch2parss", "https://m.portal.example/s", matchMap);
            }
        }
    }

    /**
     * One params object reused by initWebCompassRules and initCompass, so both give WebCompass the
     * same context, app id, version strings and CDN origin; everything except the context is a
     * fixed literal.
     */
    private final WebCompass.AbstractInitParams initParams = new WebCompass.AbstractInitParams() {

        @Override
        public Context getContext() {
            // Returns the application context, so the long-lived WebCompass singleton does not
            // keep a shorter-lived context even if the environment returns one.
            return AppEnvironment.getContext().getApplicationContext();
        }

        @NonNull
        @Override
        public String getAppId() {
            return "YOUR_COMPASS_APP_ID";
        }

        @NonNull
        @Override
        public String getVersion() {
            return "10.0.0.141";
        }

        @NonNull
        @Override
        public String getSubVersion() {
            return "release";
        }

        @NonNull
        @Override
        public String getCDNOrigin() {
            return "https://image.portal.example";
        }
    };

    /**
     * Called only from initCompassPars, inside its lock, after Pars init has been started. When
     * async is true the resource service is not registered here; the Pars event callback registers
     * ParsService when Pars reports event 5, so in that mode it becomes available only after that
     * event.
     */
    private void initCompass(Boolean async) {
        try (TraceEvent e = TraceEvent.scoped("CompassController.initCompass")) {
            Log.w("CompassController", "initCompass START");
            // Installed first so that logging from init and module registration goes through the
            // app's handler.
            Log.setHandler(CompassLogHandler.getInstance());
            try (TraceEvent l = TraceEvent.scoped("CompassController.registerServices")) {
                WebCompass webCompass = WebCompass.getInstance();
                // WebCompass is initialised before any registerModule call. Each call binds an
                // interface to an app adapter obtained through getInstance, except the loading
                // view service, which is created fresh here.
                webCompass.init(initParams);
                if (!async) {
                    webCompass.registerModule(IResourceService.class, ParsService.getInstance());
                }
                webCompass.registerModule(IWebViewFactory.class, CompassWebViewFactory.getInstance());
                webCompass.registerModule(IStatHandler.class, CompassStatHandler.getInstance());
                webCompass.registerModule(IUrlHandler.class, CompassUrlHandler.getInstance());
                webCompass.registerModule(IValueService.class, CompassValueService.getInstance());
                webCompass.registerModule(IMTopService.class, CompassMTopService.getInstance());
                webCompass.registerModule(IAppStateService.class, AppStateService.getInstance());
                webCompass.registerModule(IWebLoadingViewService.class, new CompassLoadingViewService());
                webCompass.registerModule(INetworkOnlineService.class, NetworkOnlineServiceImpl.getInstance());
                webCompass.registerModule(IPrefetchService.class, PrefetchService.getInstance());
                webCompass.registerModule(ICustomPageFactory.class, CustomPageFactory.getInstance());
                BandwidthManager.registerAppEventListener();
                CompassRouterManager.getInstance().setNavigatorImpl(new CompassNavigator());
            }
            registerCompassWidgets();
            presetLocalManifests();
            // Early prefetch runs only if the local pref has been set to true; it defaults to
            // false.
            if (PrefsUtil.getBoolean("cms_pars_prefetch_early_switch", false)) {
                registerEarlyPrefetch();
            }
            // Sends WebCompass event 4 as the last step, after widgets, manifests and optional
            // early prefetch are in place; initCompassPars sent event 2 earlier.
            WebCompass.getInstance().handleEvent(4, null);
            Log.w("CompassController", "initCompass END");
        }
    }

    /**
     * 提前注册预加载
     */
    private void registerEarlyPrefetch() {
        // Returns without doing anything when the holder has no config, prefetch is disabled, or
        // there is no item list.
        ParsPrefetchItems parsPrefetchItems = ParsPrefetchHolder.getPrefetchItems();
        if (parsPrefetchItems == null || !parsPrefetchItems.isPrefetchEnable) {
            return;
        }
        List<ParsPrefetchItems.ParsPrefetchItem> items = parsPrefetchItems.items;
        if (items == null) {
            return;
        }
        for (ParsPrefetchItems.ParsPrefetchItem item : items) {
            // Items marked new-user-only pass only for new users; all other items pass. Example:
            // isNewUserPrefetchEnable true with isNewUser false skips the item.
            if (!item.isNewUserPrefetchEnable || AppRuntimeState.isNewUser()) {
                // An item also needs a bundle name and at least one page; each item that qualifies
                // is reported to StartupTracer and then handed to addEarlyPrefetch.
                if (!TextUtils.isEmpty(item.bundleName) && item.pages != null) {
                    if (item.pages.size() > 0) {
                        StartupTracer.reportCompassPrefetch(item.bundleName);
                        WebCompass.getInstance().addEarlyPrefetch(item.bundleName, item.pages);
                    }
                }
            }
        }
    }

    /**
     * Presets the local Pars manifests.
     */
    private void presetLocalManifests() {
        // Builds the bundled manifests, each pairing a bundle name, the URLs it serves and a local
        // manifest file path, and presets them all with one ManifestManager call.
        try (TraceEvent e = TraceEvent.scoped("CompassController.presetManifest")) {
            Context context = AppEnvironment.getContext();
            List<String> quarkmoviepars = Arrays.asList(
                    "https://search.example/api/rest?method=movieRec.index&format=html"
            );
            List<String> learningpars = Arrays.asList(
                    "https://search.example/api/rest?method=learning_mode.home&format=html&schema=v2",
                    "https://search.example/api/rest?format=html&method=learning_mode.home&schema=v2"
            );
            List<String> quarkdocparss = Arrays.asList(
                    "https://vt.portal.example/blm/doc-ssr-293/home",
                    "https://vt.portal.example/blm/doc-ssr-293/manage",
                    "https://vt.portal.example/blm/doc-ssr-293/author",
                    "https://vt.portal.example/blm/doc-ssr-293/category",
                    "https://vt.portal.example/blm/doc-ssr-293/flow-demo",
                    "https://vt.portal.example/blm/doc-ssr-293/preview",
                    "https://vt.portal.example/blm/doc-ssr-293/search"
            );
            // Unlike the other lists, this URL is read from SgiSearchUrlHelper each time the
            // method runs.
            List<String> newsearchparss = Arrays.asList(
                    SgiSearchUrlHelper.getSgiUrl()
            );
            List<String> aisearch2parss = new ArrayList<>();
            List<String> qkmchat = new ArrayList<>();
            List<String> quarkman = Arrays.asList(
                    "https://assistant.portal.example",
                    "http://assistant.portal.example"
            );
            List<String> hotboardparss = Arrays.asList(
                    "https://vt.portal.example/blm/hot-board-599/rule",
                    "https://vt.portal.example/blm/hot-board-599/tab"
            );
            List<String> quarkWelfareCenter = Arrays.asList(
                    "https://b.portal.example/apps/welfare_center/routes/record",
                    "https://b.portal.example/apps/welfare_center/routes/home",
                    "https://b.portal.example/apps/welfare_center/routes/treasure"
            );
            List<String> medaipageparss = Arrays.asList(
                    "https://vt.portal.example/blm/med-ai-page-946/index",
                    "https://vt.portal.example/blm/med-ai-page-946/medEncyclopedia"
            );
            List<String> gaokaochannelparss = Arrays.asList(
                    "https://broccoli.mobile.example/apps/gaokao/routes/H9MxhdoSF",
                    "https://b.portal.example/apps/gaokao/routes/H9MxhdoSF",
                    "https://b.portal.example/apps/gaokao/routes/mask"
            );
            List<String> novelhottabparss = Arrays.asList(
                    "https://b.portal.example/apps/novel_hottab/routes/home"
            );
            List<String> novelaudiotabparss = Arrays.asList(
                    "https://b.portal.example/apps/novel_audiotab/routes/home"
            );
            List<String> qkstudyagentparss = Arrays.asList(
                    "https://vt.portal.example/blm/study-agent-1142/grade",
                    "https://vt.portal.example/blm/study-agent-1142/history",
                    "https://vt.portal.example/blm/study-agent-1142/index",
                    "https://vt.portal.example/blm/study-agent-1142/share"
            );

            LocalManifestParams quarkmoviepars_param = new LocalManifestParams("quarkmoviepars", quarkmoviepars, "compass/quarkmoviepars.json");
            LocalManifestParams quarkparss_param = new LocalManifestParams("QuarkLearningHomePars", learningpars, "pars/QuarkLearningHomePars.manifest");
            LocalManifestParams quarkdocparss_param = new LocalManifestParams("quarkdocssrparss", quarkdocparss, "pars/quarkdocssrparss.manifest");
            LocalManifestParams newsearchparss_param = new LocalManifestParams("newsearchparss", newsearchparss, "pars/newsearchparss.manifest");
            List<String> aisearch3parss = Arrays.asList("https://v2_m.portal.example/s");
            // The list named aisearch2parss is registered under the bundle name
            // aisearchofflineparss, so search for that name when tracing this manifest.
            LocalManifestParams aisearch2parss_param = new LocalManifestParams("aisearchofflineparss", aisearch2parss, "pars/aisearchofflineparss.manifest");
            LocalManifestParams quarkman_param = new LocalManifestParams("QUARKMANSWIPER", quarkman, "compass/quarkman.json");
            LocalManifestParams hotboardparss_param = new LocalManifestParams("hotboardparss", hotboardparss, "pars/hotboardparss.manifest");
            LocalManifestParams quarkWelfareCenter_param = new LocalManifestParams("quarkWelfareCenter", quarkWelfareCenter, "pars/quarkWelfareCenter.manifest");
            LocalManifestParams qkmchat_param = new LocalManifestParams("qkmchat", qkmchat, "pars/qkmchat.manifest");
            LocalManifestParams medaipageparss_param= new LocalManifestParams("medaipageparss", medaipageparss, "pars/medaipageparss.manifest");
            LocalManifestParams gaokaochannelparss_param = new LocalManifestParams("gaokaochannelpars", gaokaochannelparss, "pars/gaokaochannelpars.manifest");
            LocalManifestParams novelhottabparss_param = new LocalManifestParams("qknovelhottab", novelhottabparss, "pars/qknovelhottab.manifest");
            LocalManifestParams novelaudiotabparss_param = new LocalManifestParams("qknovelaudiotab", novelaudiotabparss, "pars/qknovelaudiotab.manifest");
            LocalManifestParams qkstudyagentparss_param = new LocalManifestParams("qkstudyagentparss", qkstudyagentparss, "pars/qkstudyagentparss.manifest");

            // Only params placed in this list are preset, so a newly added params object must be
            // listed here too; the list is passed to presetManifest in this order.
            List<LocalManifestParams> localManifestParamsList = Arrays.asList(
                    gaokaochannelparss_param,
                    newsearchparss_param, aisearch2parss_param, quarkparss_param,
                    quarkdocparss_param, quarkmoviepars_param, quarkman_param,
                    hotboardparss_param, quarkWelfareCenter_param,
                    qkmchat_param, medaipageparss_param, novelhottabparss_param,
                    novelaudiotabparss_param, qkstudyagentparss_param
            );
            // Any Throwable from building or presetting is caught and dropped, so initCompass goes
            // on even when no manifest was preset.
            ManifestManager.getInstance().presetManifest(localManifestParamsList, context);
        } catch (Throwable e) {
        }
    }

    /**
     * Registers bar item factories by key, one background factory and the navisBar bar factory,
     * then sets the default top bar layout.
     */
    private void registerCompassWidgets() {
        try (TraceEvent l = TraceEvent.scoped("CompassController.registerCompassWidgets")) {
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "back", BackWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "me", MeWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "search", SearchWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "share", ShareWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "icon", IconWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "navi", NaviWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "navis_navi", NavisNaviWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "navis_close", NavisCloseWidget::new);
            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_ITEM, "title", TitleWidget::new);

            WebCompass.getInstance().registerWidgets(CompassWidgetType.BAR_BACKGROUND, "default_background", TitleWidget::new);

            WebCompass.getInstance().registerBar("navisBar", NavigationTopBar::new);

            // The layout is specified in dp and converted to pixels with ResUtil.dp2pxI: 20dp item
            // spacing and side padding, 60dp height.
            CompassPageConfig.setupTopBar(CompassPageConfig.obtainTopBarBuilder()
                    .setItemSpacing(ResUtil.dp2pxI(20))
                    .setHeight(ResUtil.dp2pxI(60))
                    .setLeftPadding(ResUtil.dp2pxI(20))
                    .setRightPadding(ResUtil.dp2pxI(20))
                    .build());
        }
    }

    /**
     * Initialises Pars and WebCompass if needed, adds a global prerender and reports a stat event;
     * returns without prerendering or reporting if initCompassPars returns false.
     */
    public void addPrerender(Context context, String url,
                             PrerenderManager.PrerenderClient client,
                             int branchFindPolicy, float delay, Bundle layoutParams) {
        if (!initCompassPars()) {
            return;
        }
        PrerenderManager.getInstance().addGlobalPrerender(context, url, client, branchFindPolicy, delay, layoutParams);
        // stat for monitor pars add prerender
        Map<String, String> stat = new HashMap<>();
        // The stat carries the URL, policy and delay as strings plus the fixed type 3 and option
        // 1, and is sent as event 19999 with action add_prerender.
        stat.put("ev_ct", "compass");
        stat.put("url", url);
        try {
            stat.put("policy", String.valueOf(branchFindPolicy));
            stat.put("delay", String.valueOf(delay));
            stat.put("type", String.valueOf(3));
            stat.put("option", String.valueOf(1));
        } catch (Exception e) {
        }
        StatAgent.onEvent(null, 19999, "add_prerender", "", null, null, stat);
    }

    /**
     * Serialises the manifest ext to text and parses it back with fastjson, so the caller gets a
     * new object it can change without affecting the manifest; returns null when no manifest
     * matches or it has no ext.
     */
    public JSONObject getManifestExt(LoadUrlParams creationParams) {
        Manifest manifest = ManifestManager.getInstance().getManifest(creationParams);
        if (manifest != null && manifest.ext != null) {
            return JSON.parseObject(manifest.ext.toJSONString());
        }
        return null;
    }

    /**
     * Same as the LoadUrlParams overload, with the params built from a bare URL.
     */
    public JSONObject getManifestExt(String url) {
        LoadUrlParams creationParams = new LoadUrlParams(url);
        Manifest manifest = ManifestManager.getInstance().getManifest(creationParams);
        if (manifest != null && manifest.ext != null) {
            return JSON.parseObject(manifest.ext.toJSONString());
        }
        return null;
    }

    /**
     * Returns null when the cms_pars_enable setting is off; otherwise returns whatever is
     * registered for IResourceService. In async mode that registration happens only after the Pars
     * event callback receives event 5.
     */
    public IResourceService getResourceService() {
        boolean parsSwitch = Settings.getInstance().getBoolean("cms_pars_enable");
        if (!parsSwitch) {
            return null;
        }
        return ModuleServices.get(IResourceService.class);
    }

    /**
     * 无路径的助手首页地址补充 webCompassApp 参数后，再判断是否以 WebCompass App 打开
     */
    public boolean shouldOpenInWebCompassApp(String url) {
        // The pref defaults to true. When it is on, a URL accepted by URLUtil.isHttpUrl whose host
        // is one of the two assistant hosts, whose path is empty or a single slash, and which has
        // no webCompassApp parameter, gets webCompassApp=true appended before the check. A URL
        // with a longer path is left unchanged.
        if (PrefsUtil.getBoolean("cms_quarkman_host_no_path_open_webcompassapp_switch", true)) {
            boolean openUrl = false;
            if (!TextUtils.isEmpty(url) && URLUtil.isHttpUrl(url)) {
                // A parse failure is caught and leaves the URL unchanged.
                try {
                    Uri uri = Uri.parse(url);
                    if (null != uri) {
                        String host = uri.getHost();
                        String path = uri.getPath();
                        if (("assistant.portal.example".equalsIgnoreCase(host) || "pre-assistant.portal.example".equalsIgnoreCase(host))
                                && (TextUtils.isEmpty(path) || "/".equals(path))
                                && !URLUtil.hasParam(url, "webCompassApp")) {
                            openUrl = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (openUrl) {
                url = URLUtil.addParam(url, "webCompassApp", "true", true);
            }
        }
        // Because && short-circuits, initCompassPars runs only when isAppEnabled accepts the URL,
        // so a rejected URL never starts initialisation.
        WebCompass webCompass = WebCompass.getInstance();
        return webCompass.isAppEnabled(url) && initCompassPars();
    }

    /** The compass main switch (Settings.Keys.MAIN_SWITCH, on by default). */
    public boolean isEnableWebCompass() {
        return Settings.getInstance().getBoolean(Settings.Keys.MAIN_SWITCH);
    }

    /**
     * As in shouldOpenInWebCompassApp, initialisation starts only for URLs that isEnabled accepts.
     */
    public boolean isCompassEnabled(String url) {
        WebCompass webCompass = WebCompass.getInstance();
        return webCompass.isEnabled(url) && initCompassPars();
    }

    /**
     * Refuses a Pars request only when a header asks for that explicitly: pars-req-enable equal to
     * 0, or newsearch-scene equal to content. A null map, missing headers or other values, such as
     * pars-req-enable 1, allow the request.
     */
    public boolean shouldAllowParsRequest(Map<String, String> header) {
        if (header != null) {
            if (header.containsKey("pars-req-enable") && "0".equals(header.get("pars-req-enable"))) {
                return false;
            }
            if (header.containsKey("newsearch-scene")
                    && "content".equals(header.get("newsearch-scene"))) {
                return false;
            }
        }
        return true;
    }


    /**
     * In debug builds the system property can force the result, 1 for true and 0 for false; any
     * other value falls through. Otherwise the result needs cms_compass_enable on and the CMS
     * param cms_prefer_compass_webview equal to 1, which is also that param's default.
     */
    public boolean preferCompassWebview() {
        if (FeatureFlags.DEBUG) {
            String compassCwvDebugSwitch = SystemProperties2.get("debug.uc.compass.prefer_compass_webview");
            if ("1".equals(compassCwvDebugSwitch)) {
                return true;
            }
            if ("0".equals(compassCwvDebugSwitch)) {
                return false;
            }
        }
        return Settings.getInstance().getBoolean("cms_compass_enable")
                && "1".equals(CMSService.getInstance().getParamConfig("cms_prefer_compass_webview", "1"));
    }

    /**
     * 初始化Pars
     */
    public boolean initCompassPars() {
        // Double-checked initialisation: the fast path reads the flag without locking, and under
        // the lock it is read again so two racing callers run setup only once. The flag is set
        // only after every step completes, so a thread that waited on the lock sees the finished
        // setup; if a step throws, the flag stays false and the next call tries again.
        try (TraceEvent l = TraceEvent.scoped("CompassController.initCompassPars")) {
            if (initialized.get()) {
                return true;
            }
            synchronized (initialized) {
                if (initialized.get()) {
                    return true;
                }
                // Crash header info is posted to TaskRunner instead of being added inline.
                TaskRunner.postTask(new CrashVersionReporter());
                // Requires AppEnvironment.getContext to return the Application itself; any other
                // Context type fails this cast with a ClassCastException.
                Application application = (Application) AppEnvironment.getContext();
                StartupTracer.endCompassParsing();
                StartupTracer.startCompassParsing();
                // Async Pars init is the default; only a CMS value other than 1 makes it run
                // inline. The same flag later tells initCompass whether to register ParsService
                // right away.
                boolean asyncSwitch = "1".equals(CMSService.getInstance().getParamConfig(
                        SettingsKeys.CMS_PARS_ASYNC_SWITCH, "1"));
                ValueCallback<Long> receiveCallback = new StartupValueCallback();
                // Runs for each event Pars reports and ignores null. Event 5 registers ParsService
                // as the resource service, which is its only registration in async mode. The event
                // is then forwarded if eventCodeMap has it; for example, 12 is sent as 10.
                ValueCallback<Long> eventCallback = value -> {
                    if (value != null) {
                        int event = value.intValue();
                        if (event == 5) {
                            WebCompass webCompass = WebCompass.getInstance();
                            if (null != webCompass) {
                                webCompass.registerModule(IResourceService.class, ParsService.getInstance());
                            }
                        }
                        int status = 0;
                        Integer integer = eventCodeMap.get(event);
                        if (null != integer) {
                            status = integer;
                        }
                        if (status != 0) {
                            WebCompass.getInstance().handleEvent(status, null);
                        }
                    }
                };

                // WebCompass event 2 is sent before Pars init starts.
                WebCompass.getInstance().handleEvent(2, null);
                // Inline init blocks this thread while it holds the lock. The async branch posts
                // ParsInitTask with the same arguments, so initCompass below runs without waiting
                // for Pars.
                if(!asyncSwitch) {
                    ParsManager.getInstance().init(application.getApplicationContext(), 0, null, receiveCallback, eventCallback);
                } else {
                    TaskRunner.postTask(new ParsInitTask(application, 0, null, receiveCallback, eventCallback));
                }
                StartupTracer.endCompassCompass();
                StartupTracer.startCompassCompass();
                // Runs after Pars init has been started on either branch; its async argument
                // decides whether ParsService is registered now or when event 5 arrives.
                initCompass(asyncSwitch);
                StartupTracer.endCompassInit();
                StartupTracer.endCompassPars();
                initialized.set(true);
            }
        }
        // Returns true whenever the method returns normally; a failed setup surfaces as an
        // exception rather than false.
        return initialized.get();
    }
}
