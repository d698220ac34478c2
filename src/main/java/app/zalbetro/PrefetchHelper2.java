/*
 * Turns a page address into a prefetch of its main HTML document. boostMainResource only describes
 * the work to BoostService. prefetchUrl, prefetchOnlineMainResource and prefetchPushMainDocument
 * each fill a PrefetchRequest and hand it to a callback that runs once the network engine is
 * initialised. runPrefetchCall turns such a request into an HttpRequest with navigation headers,
 * optional cookies, search trace headers and a URL signature, then starts it. Each path keeps two
 * addresses: inputUrl, the page address used for cookies and tracing, and the transformed address
 * that is actually fetched.
 */
package app.zalbetro;

import android.text.TextUtils;

import wellevex.WelleVex2WidgetHelper;
import android.util.Pair;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.compass.export.perf.Boost;
import com.uc.compass.export.perf.BoostService;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.CookieManager;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.miniprogram.impl.UrlTransformer;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.push.PushPrefetchConfig;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.util.UrlTypeResolver;
import com.alrivik.webcore.JsBridgeSetup;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.network.URLUtil;
import airship.util.AirShipUtils;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import cms.PelreTo;
import app.compass.CompassUrlExpander;
import fps.DevicePerformance;
import history.QueryHistory;
import app.talranor.WebTurboManager;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import push2.PrefetchLogger;
import searchstat.SearchPrefetchStats;
import settings.SettingsManager;
import net.rendarix.RequestSignerAdapter;
import net.rendarix.UrlSignatureHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Builds and fires prefetch requests for main documents. Every entry point funnels its URL through
 * WelleVex2WidgetHelper.fillWidgetParams and SgiSearchUrlHelper.adjustSearchUrl before transforming it, so
 * the prefetched URL matches what the page itself will load.
 */
public class PrefetchHelper2 {
    /**
     * Returns the scene name for the first matching prefix group, or an empty string for empty
     * input or no match. Search pages split on whether AI search is on, giving aisearch2parss when
     * it is and newsearchparss when it is not. The hot-board tab and rule pages share one scene,
     * and so do the three welfare-center routes.
     */
    static String getPrefetchScene(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        if (input.startsWith("https://m.portal.example/s?")) {
            return SgiSearchUrlHelper.isAiSearchEnabled() ? "aisearch2parss" : "newsearchparss";
        }
        if (input.startsWith("https://vt.portal.example/blm/hot-board-599/tab")
                || input.startsWith("https://vt.portal.example/blm/hot-board-599/rule")) {
            return "hotboardparss";
        }
        if (input.startsWith("https://b.portal.example/apps/welfare_center/routes/record")
                || input.startsWith("https://b.portal.example/apps/welfare_center/routes/home")
                || input.startsWith("https://b.portal.example/apps/welfare_center/routes/treasure")) {
            return "quarkWelfareCenter";
        }
        return "";
    }


    /**
     * Hands BoostService an anonymous params object that captures scene, forceRefresh and both
     * URLs. BoostService reads the boost through its getters. The URL is widget-filled and
     * search-adjusted, then transformed and expanded by resolveUrl.
     */
    public static void boostMainResource(String url, int scene, boolean forceRefresh) {
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        String inputUrl = SgiSearchUrlHelper.adjustSearchUrl(WelleVex2WidgetHelper.fillWidgetParams(params, true, true));
        final String bundleUrl = resolveUrl(inputUrl, true);
        CompassController.getInstance().initCompassPars();
        BoostService.getInstance().boostBundle(new Boost.AbstractBoostParams() {
            @Override
            public int getScene() {
                return scene;
            }

            @Override
            public String getBundleName() {
                return getPrefetchScene(bundleUrl);
            }

            @Override
            public String getMainResourceId() {
                // Collapses each prefix group to one main-resource id, so the rule page maps to
                // the tab page's id and all welfare routes map to the home route. These groups
                // must stay in step with getPrefetchScene.
                if (TextUtils.isEmpty(bundleUrl)) return "";
                if (bundleUrl.startsWith("https://m.portal.example/s?")) {
                    return "https://m.portal.example/s";
                } else if (bundleUrl.startsWith("https://vt.portal.example/blm/hot-board-599/tab")
                        || bundleUrl.startsWith("https://vt.portal.example/blm/hot-board-599/rule")) {
                    return "https://vt.portal.example/blm/hot-board-599/tab";
                } else if (bundleUrl.startsWith("https://b.portal.example/apps/welfare_center/routes/record")
                        || bundleUrl.startsWith("https://b.portal.example/apps/welfare_center/routes/home")
                        || bundleUrl.startsWith("https://b.portal.example/apps/welfare_center/routes/treasure")) {
                    return "https://b.portal.example/apps/welfare_center/routes/home";
                }
                return "";
            }

            @Override
            public String getMainUrl() {
                return bundleUrl;
            }

            @Override
            public List<Boost.IPrefetchParams> getPrefetchParams() {
                String scene = getPrefetchScene(bundleUrl);
                boolean isSearchPrefetch = "aisearch2parss".equals(scene) || "newsearchparss".equals(scene);
                // Search scenes get no prefetch params here, matching the policy of 0 that
                // getPolicy returns for them.
                if (isSearchPrefetch) {
                    return null;
                }
                // URLs that are not network URLs, such as a local scheme, get no prefetch params
                // either.
                if (!URLUtil.isNetworkUrl(bundleUrl)) {
                    return null;
                }
                return Arrays.asList(new Boost.IPrefetchParams[]{new MainResourcePrefetchParams(inputUrl, bundleUrl, forceRefresh)});
            }

            @Override
            public List<Pair<String, String>> getPrecacheList() {
                return null;
            }

            @Override
            public int getPolicy() {
                String scene = getPrefetchScene(bundleUrl);
                boolean isSearchPrefetch = "aisearch2parss".equals(scene) || "newsearchparss".equals(scene);
                // Gives policy 4 only when the URL is a network URL and not a search scene, which
                // are exactly the cases where getPrefetchParams returns a list.
                return isSearchPrefetch || !URLUtil.isNetworkUrl(bundleUrl) ? 0 : 4;
            }

            @Override
            public int getDeviceLevel() {
                // Clamps the device level to -1, 3, 4 or 5. For example, level 2 reports 3, level
                // 5 reports 5 and level 6 reports -1.
                int deviceLevel = DevicePerformance.getPerformanceLevel();
                if (deviceLevel == -1) return -1;
                if (deviceLevel <= 3) return 3;
                if (deviceLevel == 4) return 4;
                if (deviceLevel == 5) return 5;
                return -1;
            }
        });
    }

    /**
     * Prefetches a caller-supplied URL with the caller's headers. The forceRefresh argument only
     * sets skipHeaderCheck. enableDeepPrefetchFilterHeaderCheck turns on deep prefetch, while
     * resolveUrl is always called with true.
     */
    public static void prefetchUrl(String targetUrl, boolean enableDeepPrefetchFilterHeaderCheck,
                                   HashMap<String, String> headers, boolean needCookie, boolean forceRefresh) {
        ActivePromotionTrace.tracePrefetchMainResource(targetUrl);

        WebWindowParams params = new WebWindowParams();
        params.channel = targetUrl;

        final String inputUrl = SgiSearchUrlHelper.adjustSearchUrl(WelleVex2WidgetHelper.fillWidgetParams(params, true, true));
        final String url = resolveUrl(inputUrl, true);
        String userAgent = UserAgentManager.getInstance().getUserAgent(1);
        JsBridgeSetup.setup();
        PrefetchRequest request = new PrefetchRequest();
        request.setUrl(url);
        request.setPageUrl(inputUrl);
        request.setUserAgent(userAgent);
        // Cookies are asked for only when the caller wants them and the web core is already ready,
        // because this method does not load the core itself.
        request.setNeedCookie(WebCoreManager.getInstance().isCoreReady()&&needCookie);
        request.setSkipHeaderCheck(forceRefresh);
        request.setDeepPrefetch(enableDeepPrefetchFilterHeaderCheck);
        request.setHeaders(headers);
        request.setCallback(null);
        // params is new with only channel set, so these three fields carry whatever
        // fillWidgetParams left on it.
        request.setForceRefresh(params.isCloseable);
        request.setKeepParams(params.isHidden);
        request.setTraceId(params.requestCode);
        UnetEngineFactory.getInstance().callAfterInitImmediately(new NetInitCallback(request));
    }

    /**
     * With the flag false the URL is returned untouched. With it true, the URL goes first through
     * UrlTransformer and then through CompassUrlExpander.expandSgiUrl, in that order.
     */
    public static String resolveUrl(String targetUrl, boolean enableDeepPrefetchFilterHeaderCheck) {
        if (enableDeepPrefetchFilterHeaderCheck) {
            targetUrl = CompassUrlExpander.expandSgiUrl(UrlTransformer.getInstance().transform(targetUrl));
        }
        return targetUrl;
    }


    /**
     * Appends the flag only for search-input or search-result windows loaded from where 0, 1, 2 or
     * 4. It also skips plain non-search URLs and queries that were already preloaded. For example,
     * a search-result window with loadFromWhere 1 gains "&prefetch=search", while loadFromWhere 3
     * leaves the URL unchanged.
     */
    public static String appendSearchPrefetchFlag(WebWindowParams params, String url) {
        if ((WebWindowParams.SOURCE_TYPE_SEARCH_INPUT == params.sourceType || WebWindowParams.SOURCE_TYPE_SEARCH_RESULT == params.sourceType)
                && (params.loadFromWhere == 0 || params.loadFromWhere == 1 || params.loadFromWhere == 2 || params.loadFromWhere == 4)) {
            URLUtil.InputType type = UrlTypeResolver.resolveInputType(url);
            if ((URLUtil.InputType.URL.equals(type) && !SearchWebInterceptor.isSearchPageUrl(url)) || WebTurboManager.getInstance().isPreloadUrl(params.chapterId)) {
                return url;
            }
            return url + "&prefetch=search";
        }
        return url;
    }

    /**
     * Prefetches the search page for a window that is opening. It runs only when params is
     * non-null and isAnimated is set. chapterId is used as the query, both for the preload check
     * and for QueryHistory.
     */
    public static void prefetchOnlineMainResource(WebWindowParams params) {
        if (params == null || !params.isAnimated) {
            return;
        }
        PrefetchULog.log("进入预取主文档方法 -- prefetchOnlineMainResource");

        String url = params.channel;
        URLUtil.InputType type = UrlTypeResolver.resolveInputType(url);
        if ((URLUtil.InputType.URL.equals(type) && !SearchWebInterceptor.isSearchPageUrl(url))) {
            PrefetchULog.log("不需要预取");
            return;
        }
        if (WebTurboManager.getInstance().isPreloadUrl(params.chapterId)) {
            PrefetchULog.log("当前搜索词已经被预渲染 = " + params.chapterId);
            return;
        }
        long startMs = System.currentTimeMillis();
        ActivePromotionTrace.tracePrefetchMainResource(params.channel);
        // This switch defaults to on. The trace just above is recorded before the check, so it
        // fires even when prefetching is switched off.
        if (!PelreTo.getBoolean("cms_search_prefetch_switch", true)) {
            return;
        }
        // The query and params are stored before the web core loads, so they are kept even if no
        // request follows.
        QueryHistory history = QueryHistory.getInstance();
        history.setQuery(params.chapterId);
        history.setParams(params);

        final String inputUrl = SgiSearchUrlHelper.adjustSearchUrl(WelleVex2WidgetHelper.fillWidgetParams(params, true, true));
        // Only UrlTransformer runs here; the CompassUrlExpander step of resolveUrl is not applied.
        final String resolvedUrl = UrlTransformer.getInstance().transform(inputUrl);
        ULog.i("PrefetchHelper", "prefetchOnlineMainResource  = " + resolvedUrl);
        // The request is built only once the web core has loaded, which is why cookies can always
        // be asked for. If loading fails, nothing is prefetched.
        WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
            @Override
            public void onWebCoreLoadSuccess() {
                String userAgent = UserAgentManager.getInstance().getUserAgent(1);
                PrefetchRequest request = new PrefetchRequest();
                request.setUrl(resolvedUrl);
                request.setPageUrl(inputUrl);
                request.setUserAgent(userAgent);
                request.setNeedCookie(true);
                request.setSkipHeaderCheck(false);
                // Deep prefetch needs both an SGI URL and the CMS flag, and that flag defaults to
                // off.
                request.setDeepPrefetch(SgiUtils.isSgiUrl(resolvedUrl) && PrefsUtil.getBoolean("cms_sgi_deep_prefetch_enable", false));
                request.setHeaders(null);
                request.setCallback(null);
                request.setForceRefresh(params.isCloseable);
                request.setKeepParams(params.isHidden);
                request.setTraceId(params.requestCode);
                // The window extras travel with the request so that getRequestUrl can rebuild SGI
                // URLs with them.
                request.setExtras(params.getParams());
                UnetEngineFactory.getInstance().callAfterInitImmediately(new NetInitCallbackSecond(request));
                int sanxiaMode = com.bririlin.sanxia.util.URLUtil.sTokenMode;
                // Looks for a sanxia_token query parameter in the prefetched URL.
                boolean hasSanxiaToken = false;
                if (!TextUtils.isEmpty(resolvedUrl)) {
                    String[] queryParams = resolvedUrl.substring(resolvedUrl.indexOf('?') + 1).split("&");
                    for (String queryParam : queryParams) {
                        String[] pair = queryParam.split("=");
                        if (pair != null && pair.length > 0 && "sanxia_token".equalsIgnoreCase(pair[0])) {
                            hasSanxiaToken = true;
                            break;
                        }
                    }
                }
                if (hasSanxiaToken && resolvedUrl != null) {
                    String[] queryParams = resolvedUrl.substring(resolvedUrl.indexOf('?') + 1).split("&");
                    for (String queryParam : queryParams) {
                        String[] pair = queryParam.split("=");
                        if (pair.length == 2 && "sanxia_token".equalsIgnoreCase(pair[0])) {
                            String token = pair[1];
                            break;
                        }
                    }
                }
                SearchPrefetchStats.onPrefetchStarted();
            }

            @Override
            public void onWebCoreLoadException() {

            }
        });
    }

    /**
     * Prefetches the page a push message opens. After the network-URL check it needs the push
     * switch (default on), and then either an SSR prefix hit or a push_prefetch=true query
     * parameter. For example, with no SSR prefix stored, a URL that carries ?push_prefetch=true
     * goes ahead and one without it stops.
     */
    public static void prefetchPushMainDocument(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        // Switch states are read and logged before any check, so the log shows them even when the
        // method returns early.
        String isColdStartStr = RuntimeSettings.sIsColdStart ? "1" : "0";
        String isSSRReplaceEnabled = PushPrefetchConfig.isClientOptEnabled() + "";
        String isPrefetchOpen = SharedPrefs.getBooleanIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_prefetch", true) + "";
        PrefetchLogger.logPrefetch("各个开关状态 ：" + " 冷启动 = " + isColdStartStr + " , 端优化开关 = " + isSSRReplaceEnabled + " ,预取开关 = " + isPrefetchOpen);
        ActivePromotionTrace.tracePrefetchMainResource(url);

        if (!SharedPrefs.getBooleanIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_prefetch", true)) {
            PrefetchLogger.logPrefetch("cms预取主文档开关没有打开");
            return;
        }
        PushPrefetchConfig.recordOptTag("pre_status");

        boolean hitSSR = false;
        // The CSR prefix may be replaced first. The SSR test and everything after it then work on
        // this replaced URL.
        String resultUrl = PushPrefetchConfig.replaceCsrPrefixIfNeeded(url);
        if (PushPrefetchConfig.isSsrPrefixReplaceEnabled() && !TextUtils.isEmpty(resultUrl)) {
            String ssrPrefix = SharedPrefs.getStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "ssr_prefix", "");
            PrefetchLogger.logPrefetch("directPrefetch ssrPrefix = " + ssrPrefix + " , url = " + resultUrl);
            if (!TextUtils.isEmpty(ssrPrefix)) {
                // An empty stored prefix never counts as a hit, since every string starts with the
                // empty string.
                hitSSR = resultUrl.startsWith(ssrPrefix);
            }
        }

        if (!hitSSR) {
            PrefetchLogger.logPrefetch("没有命中了SSR替换");
            String pushPrefetch = URLUtil.getQueryParam(resultUrl, "push_prefetch");
            // Only the exact lowercase value "true" lets a non-SSR URL continue.
            if (TextUtils.isEmpty(pushPrefetch) || !"true".equals(pushPrefetch)) {
                ULog.i("PrefetchHelper", "prefetchPushMainDocument，没有配置push_prefetch=true");
                return;
            }
        }
        // Reached on both the SSR-hit path and the push_prefetch path, so this tag is recorded for
        // both.
        PushPrefetchConfig.recordOptTag("prefix_rl");
        PrefetchLogger.logPrefetch("命中了SSR替换");

        WebWindowParams params = new WebWindowParams();
        params.channel = resultUrl;
        params.sourceType = WebWindowParams.SOURCE_TYPE_PUSH;

        String inputUrl;
        // AirShip windows skip widget filling and are only search-adjusted. Both branches then use
        // UrlTransformer without the Compass expansion.
        if (AirShipUtils.needOpenAirShipWebWindow(params)) {
            inputUrl = SgiSearchUrlHelper.adjustSearchUrl(resultUrl);
        } else {
            inputUrl = SgiSearchUrlHelper.adjustSearchUrl(WelleVex2WidgetHelper.fillWidgetParams(params, true, true));
        }

        resultUrl = UrlTransformer.getInstance().transform(inputUrl);
        ULog.i("PrefetchHelper", "prefetchPushMainDocument  = " + resultUrl);
        // Deep prefetch of sub-resources follows its own switch, which defaults to on.
        boolean isSubResource = SharedPrefs.getBooleanIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_deep_prefetch", true);
        if (isSubResource) {
            PushPrefetchConfig.recordOptTag("d_pre_s");
        }
        ULog.i("PrefetchHelper", "prefetchPushMainDocument 是否开启深度预取子资源：" + isSubResource);
        String userAgent = UserAgentManager.getInstance().getUserAgent(1);
        HashMap<String, String> headers = new HashMap<>();
        // runPrefetchCall adds these caller headers after its fixed ones.
        headers.put("Push-Prefetch", "true");
        JsBridgeSetup.setup();
        PrefetchRequest request = new PrefetchRequest();
        request.setUrl(resultUrl);
        request.setPageUrl(inputUrl);
        request.setUserAgent(userAgent);
        // Cookies are asked for only if the web core is already ready, because this path does not
        // load it.
        request.setNeedCookie(WebCoreManager.getInstance().isCoreReady());
        request.setSkipHeaderCheck(false);
        request.setDeepPrefetch(isSubResource);
        request.setHeaders(headers);
        request.setCallback(null);
        request.setForceRefresh(params.isCloseable);
        request.setKeepParams(params.isHidden);
        request.setTraceId(params.requestCode);
        UnetEngineFactory.getInstance().callAfterInitImmediately(new NetInitCallbackThird(request));
    }


    /**
     * Builds an HttpRequest from the request and starts it with prefetch(); a null request is
     * ignored. Logger2.check flags a call made before the network engine is initialised, since the
     * fallback engine would then be used.
     */
    public static void runPrefetchCall(PrefetchRequest request) {
        if (request == null) {
            return;
        }
        Logger2.check(UnetEngineFactory.getInstance().isInit(), true, "runPrefetchCall must call after UNet init, otherwise fallback engine will be used");

        // getRequestUrl may rebuild SGI URLs, so api can differ from the URL that was stored.
        String api = request.getRequestUrl();
        boolean enableDeepPrefetch = request.isDeepPrefetch();
        PrefetchLogger.logPrefetch("runPrefetchCall called with: api = [" + api + "], enableDeepPrefetch = [" + enableDeepPrefetch + "]");

        HttpRequest.Builder builder = new HttpRequest.Builder();
        // The fixed headers describe a user-started top-level navigation. The request's
        // force-refresh flag is passed to disablePrefetchForceRefresh.
        builder.url(api)
                .addHeader("User-Agent", request.getUserAgent())
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.9,en-CN;q=0.8,en-US;q=0.7,en;q=0.6;")
                .addHeader("Sec-Fetch-Site", "none")
                .addHeader("Sec-Fetch-Mode", "navigate")
                .addHeader("Sec-Fetch-User", "?1")
                .enableHttpCache(true)
                .enableCachePrefetchTransientHeaders(true)
                .disablePrefetchForceRefresh(request.isForceRefresh());

        String pageUrl = request.getPageUrl();
        if (request.isNeedCookie()) {
            // Cookies are looked up for the page URL rather than the fetched URL, so they match
            // what the page itself would send.
            String cookie = CookieManager.getInstance().getCookie(pageUrl);
            builder.addHeader("Cookie", cookie);
        }
        if (enableDeepPrefetch) {
            builder.enableDeepPrefetch(true);
        }
        // Fuzzy query matching applies only to search-result URLs, and its CMS flag defaults to
        // on.
        if (SgiUtils.isSearchResultUrl(api) && PrefsUtil.getBoolean("cms_sgi_fuzz_prefetch_enable", true)) {
            builder.prefetchFuzzMatchEntireQueries(true);
        }
        if (request.isSkipHeaderCheck()) {
            builder.skipDeepPrefetchResponseHeaderCheck(true);
        }
        HashMap<String, String> headers = request.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            builder.addHeaders(headers);
        }
        // Search-result URLs get scene and purpose headers, then a version and trace headers that
        // depend on whether ObLaBex is enabled.
        if (SgiUtils.isSearchResultUrl(api)) {
            HashMap<String, String> h2 = new HashMap<>();
            h2.put("newsearch-scene", "content");
            builder.addHeaders(h2);
            builder.addHeader("Purpose", "prefetch");
            builder.addHeader("Sec-purpose", "prefetch");
            if (SgiUtils.isOblaBexEnabled()) {
                // The value is "1" when search web is enabled and either the CMS settings gate is
                // off or the user setting is 0. For example, with the gate on and the setting at
                // 1, it gives "0".
                builder.addHeader("newsearch-sgs", SgiSearchUrlHelper.isSearchWebEnabled() && (!PelreTo.getBoolean("cms_sgi_search_setting_enable", false) || SettingsManager.getInstance().getInt("setting_sgs_status_select", 0) == 0) ? "1" : "0");
                String traceId = null;
                // Unless force refresh is set, this tries to reuse the trace id of the web view
                // whose id is stored in the request. A non-numeric or null id makes
                // Integer.valueOf throw, and the catch swallows it.
                if (!request.isForceRefresh() && (!TextUtils.isEmpty(request.getTraceId()) || !String.valueOf(-1).equals(request.getTraceId()))) {
                    try {
                        traceId = WebViewTraceIds.getTraceIdByWebViewId(Integer.valueOf(request.getTraceId()));
                    } catch (Exception e) {
                        // falls back to a fresh trace id below
                    }
                }
                // When no trace id was found, a random UUID is used instead.
                if (TextUtils.isEmpty(traceId)) {
                    int flag = TraceHelper.DEFAULT_FLAG;
                    traceId = UUID.randomUUID().toString();
                }
                // Parent and request ids are always fresh UUIDs. The trace id is the only one that
                // may be reused.
                builder.addHeader("x-wpk-traceid", traceId)
                        .addHeader("x-wpk-parentid", UUID.randomUUID().toString())
                        .addHeader("x-wpk-reqid", UUID.randomUUID().toString())
                        .addHeader("x-wpk-bid", TraceHelper.getTraceName())
                        .requestToResponseHeaders(new ArrayList<>(Arrays.asList("x-wpk-traceid", "x-wpk-parentid", "x-wpk-reqid", "Purpose")));
            } else {
                // Without ObLaBex the version is fixed at v6, the sgs value follows the user
                // setting alone, the trace id is always new and no parent id is sent.
                builder.addHeader("newsearch-version", "v6");
                builder.addHeader("newsearch-sgs", SettingsManager.getInstance().getInt("setting_sgs_status_select", 0) == 0 ? "1" : "0");
                int flag = TraceHelper.DEFAULT_FLAG;
                builder.addHeader("x-wpk-traceid", UUID.randomUUID().toString())
                        .addHeader("x-wpk-reqid", UUID.randomUUID().toString())
                        .addHeader("x-wpk-bid", TraceHelper.getTraceName())
                        .requestToResponseHeaders(new ArrayList<>(Arrays.asList("x-wpk-traceid", "x-wpk-reqid", "Purpose")));
            }
        }
        // Signing is on unless the CMS parameter is set to something other than "1". The signer
        // writes through the builder, so it has to run before build().
        if (TextUtils.equals("1", CMSService.getInstance().getParamConfig("security_signature_anti_spider", "1"))) {
            UrlSignatureHelper.signUrlWithConfig(api, new RequestSignerAdapter(builder));
        }
        HttpRequest httpRequest = builder.build();
        HttpCallback callback = request.getCallback();
        if (callback != null) {
            httpRequest.setCallback(callback);
        }
        // The trace uses the page URL and is recorded before the prefetch starts.
        ActivePromotionTrace.tracePrefetchMainResourceReq(pageUrl);
        httpRequest.prefetch();
    }


}
