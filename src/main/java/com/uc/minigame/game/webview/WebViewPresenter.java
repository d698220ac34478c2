/*
 * Runs one mini game inside a WebView for its host page: it builds and configures the WebView,
 * links the game JS bridge in both directions, loads the game, and turns page lifecycle and load
 * events into timing reports. Offline games are resolved to a bundle through the bundle manager,
 * which calls back onBundleInfoResult to load the bundle's index page, while online games load
 * their app URL directly and fetch a uc.config.json beside it. createWebView and setJsBridge may
 * arrive in either order, since setupJsBridge only acts once both the WebView and the bridge
 * exist. startLoading clears pageFinished and stamps startTime, and the first onPageFinished after
 * that computes the load time and reports it either as a reload or as a first load.
 */
package com.uc.minigame.game.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import ad.bridge.JsCallback;
import app.minigame.MiniGameWebView;
import app.bundle.BundleInfo;
import bundle.BundleInfoCallback;
import app.core.AppCore;
import game.GameOriginUtil;
import game.GameScriptProvider;
import panel.GameStateListener;
import app.core2.MiniGameLauncher;
import app.page.BasePagePresenter;
import app.page.BasePageView;
import app.page.Page;
import app.page.PageView;
import game.stats.PerformanceReporter2;
import game.stats.StatCollector;
import network2.JsonRequest;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import app.util9.MiniGameConfig;
import app.util9.MiniGameLog;
import webview.WebViewContainer;
import app.module.WebViewFactory;
import web.plugin.WebZoomPlugin;

import com.uc.minigame.game.MiniGameHost;
import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.game.gameloading.ProgressManager;
import com.uc.minigame.game.net.OnlineGameConfigResponse;
import com.uc.minigame.jsapi.GameJsBridge;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.minigame.pelvedor.PLWGamePlugin;
import com.uc.minigame.pelvedor.PelveDorBridge;
import com.uc.minigame.ucache.MiniGameBundleManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.velvalio.VelvaLioPlugin;
import com.uc.nezha.plugin.noimage.NoImagePlugin;
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin;
import com.uc.nezha.plugin.theme.ThemePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.extension.JSInterface;
import com.uc.webview.export.extension.Sdk2CoreHost;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.internal.interfaces.ISdk2Core;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPresenter extends BasePagePresenter implements ProgressManager.ProgressListener, BundleInfoCallback {
    /**
     * Collects named timing events and stats for the current load; onPageFinished closes it and
     * hands its stats to the launcher report.
     */
    StatCollector statCollector;
    private MiniGameHost gameContainer;
    LoadingOverlay loadingView;
    private WebViewContainer webView = null;
    /**
     * Optional listener told when a load starts and when onPageFinished runs; it may stay null.
     */
    GameStateListener stateListener = null;
    private GameJsBridge jsBridge = null;
    /**
     * Set by startLoading; while it is zero no load has started, and onPageFinished then reports a
     * load time of 0.
     */
    private long startTime;
    /**
     * Guards onPageFinished so its reports run once per load; startLoading resets it to false.
     */
    boolean pageFinished = false;
    /**
     * Set by reload so the next onPageFinished reports through reportLoadFinished instead of
     * reportLoad, and cleared there.
     */
    private boolean reloading = false;
    /**
     * Last non-empty game id seen by loadGame, kept apart from the game info, whose gameId
     * onBundleInfoResult overwrites; stop and resume reports and the performance reporter use it.
     */
    String cachedGameId = "";
    private PerformanceReporter2 reporter;
    /**
     * Set to true by onDestroy and to false by onStop; passed to the launcher's start and load
     * reports.
     */
    private boolean foreground = false;
    /**
     * Set once a game URL has been handed to the WebView, and cleared at the start of loadGame.
     */
    boolean urlLoaded = false;
    /**
     * Created lazily by startLoading or resetWorker and then reused; it is detached before each
     * attach and on teardown.
     */
    private PelveDorBridge pluginWorker;
    /**
     * Once keepAliveOnBackground sets it, onStop stops pausing the WebView; nothing shown clears
     * it.
     */
    private boolean keepAlive;

    /**
     * The page must be a MiniGameHost or the cast fails. If the WebView factory is ready the
     * WebView is built synchronously; otherwise creation is requested asynchronously and webView
     * stays null until then, so loadGame returns early in the meantime.
     */
    public WebViewPresenter(Context context, Page page) {
        super(context, page);
        gameContainer = (MiniGameHost) page;
        loadingView = new LoadingOverlay(context, gameContainer.getBaseLayer());
        statCollector = new StatCollector();
        WebViewFactory factory = AppCore.getInstance().getAccountModule();
        if (factory.isReady()) {
            createWebView();
        } else {
            factory.createAsync(getContext(), new WebViewReadyCallback(this));
        }
    }

    /**
     * Reports whether a domain appears in the current game's cross-domain list, by exact string
     * equality through List.contains. A null or empty list yields false, and any exception, such
     * as one from a null game info, is swallowed and also yields false.
     */
    static boolean isCrossDomain(WebViewPresenter instance, String domain) {
        try {
            MiniGameInfo gameInfo = instance.getGameInfo();
            List<String> crossDomains = gameInfo.mCrossDomains;
            if (crossDomains != null && crossDomains.size() > 0) {
                return gameInfo.mCrossDomains.contains(domain);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Both the WebView and the bridge must be present; otherwise it returns silently. It runs from
     * both createWebView and setJsBridge, so whichever of the two comes second completes the
     * wiring.
     */
    private void setupJsBridge() {
        if (null == webView || null == jsBridge) {
            return;
        }

        // Native-to-page messages: onMessage raises a DOM CustomEvent named by type, and onRoute
        // calls the page's uc.callback with a callback id, a status and encoded data.
        jsBridge.setJSCallback(new JsCallback() {
            /**
             * 绑定到H5侧之后H5接收到该消息
             */
            @Override
            public void onMessage(String type, JSONObject data) {
                // Messages that arrive after teardown are dropped instead of being loaded into a
                // destroyed view.
                if (null == webView || ((MiniGameWebView) webView).isDestroyed()) {
                    return;
                }

                // A null payload becomes an empty object, so the event detail is still an object
                // literal.
                String parameters = (null == data) ? "{}" : data.toString();
                String eventType = JSONObject.quote(type).replace("%", "\\u0025");
                String js = String.format("javascript:var _ucEvent = new CustomEvent(%1$s, {detail:%2$s," +
                        "bubbles:false,cancelable:true});if(document.dispatchEvent){document.dispatchEvent(_ucEvent)" +
                        "}else{document.fireEvent(_ucEvent)}", eventType, parameters);

                if (!TextUtils.isEmpty(js)) {
                    ((MiniGameWebView) webView).loadUrl(js);
                }
            }

            /**
             *  Android 端原生消息回调给H5
             */
            @Override
            public void onRoute(String callbackId, int status, String data, JSInterface.JSRoute route) {
                // Builds a javascript: URL of the form uc.callback('id',status,'data'). The data
                // is URL-encoded and any + in the encoded text is rewritten as %20; empty or null
                // data leaves an empty string argument.
                StringBuilder sb = new StringBuilder();
                sb.append("javascript:");
                sb.append("uc.callback('");
                sb.append(callbackId);
                sb.append("',");
                sb.append(status);
                sb.append(",'");
                if (StringUtils2.isNotEmpty(data)) {
                    // urlEncode falls back to the raw value itself when UTF-8 encoding fails.
                    sb.append(webView.urlEncode(data).replace("+", "%20"));
                }
                sb.append("');");

                if (null != webView && !((MiniGameWebView) webView).isDestroyed()) {
                    ((MiniGameWebView) webView).loadUrl(sb.toString());
                }
            }
        });
        ((MiniGameWebView) webView).addJsInterface(jsBridge, "ucgame");
        // Pre-loading script.
        ((MiniGameWebView) webView).addInjectJs(new UCExtension.InjectJSProvider() {
            @Override
            public String getJS(int i, String s) {
                // The injected script is chosen per game origin: a config string keyed by the
                // origin wins, and the GameScriptProvider script is the fallback when that config
                // is empty.
                String origin = GameOriginUtil.getOrigin(getGameInfo());
                String script = AppCore.getInstance().getNetworkModule().getStringConfig(origin);
                if (TextUtils.isEmpty(script)) {
                    script = GameScriptProvider.getScript(origin);
                }

                // The bridge's own inject JS comes first, then the origin script, both inside one
                // function scope within a script tag, so their var and function declarations stay
                // out of the page's globals.
                String inject = "\r\n<script type=\"text/javascript\" charset=\"utf-8\">\r\n\r\n(function(){\r\n" +
                        jsBridge.getInjectJs() + "\r\n" + script + "\r\n})();\r\n\r\n</script>\r\n";
                return inject;
            }
        }, 1);
    }

    /**
     * Returns an empty string when there is no game info; otherwise it returns the entry as
     * stored, which may itself be null.
     */
    final String getGameEntry() {
        if (getGameInfo() == null) {
            return "";
        }
        return getGameInfo().entry;
    }

    private String getGameId() {
        if (getGameInfo() == null) {
            return "";
        }
        return getGameInfo().gameId;
    }

    /**
     * Delegates to the host page on each call, so in-place changes to the host's game info, as
     * made by onBundleInfoResult, are seen by every caller.
     */
    final MiniGameInfo getGameInfo() {
        return gameContainer.getGameInfo();
    }

    /**
     * Builds the WebView, configures it and registers its clients, then wires the bridge and shows
     * this page. When the WebView or its extension is missing, the host activity is finished
     * instead of configured.
     */
    final void createWebView() {
        // With injection source "2" the WebView is built with an explicit plugin list; any other
        // value uses the factory's default creation.
        if (TextUtils.equals(MiniGameConfig.gameInjectJsSource, "2")) {
            PluginList plugins = new PluginList();
            plugins.addPlugins(
                    PLWGamePlugin.class,
                    ThemePlugin.class,
                    FontSizePlugin.class,
                    VelvaLioPlugin.class,
                    FastScrollPlugin.class,
                    NoImagePlugin.class,
                    WebZoomPlugin.class,
                    UserAgentPlugin.class,
                    TapScrollPagePlugin.class);
            webView = AppCore.getInstance().getAccountModule().
                    createWebView(getContext(), plugins);
        } else {
            webView = AppCore.getInstance().getAccountModule().createWebView(getContext());
        }

        // Configuration only happens when the extension exists, because the extension's client is
        // set at the end of this block.
        if (webView != null && ((MiniGameWebView) webView).getUCExtension3() != null) {

            ((MiniGameWebView) webView).getWebView().setHorizontalScrollBarEnabled(false);
            ((MiniGameWebView) webView).getWebView().setVerticalScrollBarEnabled(false);

            WebSettings settings = ((MiniGameWebView) webView).getSettings2();
            // Lets game media start without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
            // UA
            String ua = "Mozilla/5.0 (Linux; U; Android 6.0.1; zh-CN; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 UCBrowser/12.6.2.1042 Mobile Safari/537.36";
            // The same fixed user-agent string is applied to every game, regardless of the device.
            settings.setUserAgentString(ua);

            ((MiniGameWebView) webView).setChromeClient(new PageStateListener(this));
            ((MiniGameWebView) webView).setWebClient(new WebViewEventListener(this));
            ((MiniGameWebView) webView).getUCExtension3().setClient(new WebViewClientImpl2(this));
        } else {
            ((Activity) getContext()).finish();
        }

        // Runs whether or not setup succeeded; it does nothing if webView is null or no bridge has
        // been set yet.
        setupJsBridge();
        ((BasePagePresenter) getPage()).showPage(this);
    }

    /**
     * Starts load bookkeeping: it notifies the listener, clears pageFinished so the next
     * onPageFinished reports again, tells the launcher the game started, and stamps startTime for
     * the load-time figure.
     */
    private void startLoading() {
        if (stateListener != null) {
            stateListener.onLoadStart();
        }
        pageFinished = false;

        MiniGameLauncher.getInstance().onGameStart(getGameId(), getGameEntry(), foreground);
        startTime = System.currentTimeMillis();

        statCollector.onStart();
        // The plugin worker is detached from any earlier container before being attached to the
        // current one; both steps are skipped with a log line when the WebView or its container is
        // gone.
        resetWorker();
        if (null == webView || ((MiniGameWebView) webView).isDestroyed() || ((MiniGameWebView) webView).getWebContainer3() == null) {
            MiniGameLog.info("configWorker error : webview is null");
        } else {
            if (pluginWorker == null) {
                pluginWorker = new PelveDorBridge(getContext(), (MiniGamePresenter) this.gameContainer);
            }
            pluginWorker.attach(((MiniGameWebView) webView).getWebContainer3());
        }
    }

    /**
     * Only one hard-coded game id triggers pre-connection to a fixed host list; for any other
     * game, or when no SDK core instance exists, nothing happens.
     */
    private void preConnectHosts() {
        String gameId = getGameId();
        if ("476".equals(gameId)) {
            ISdk2Core host = Sdk2CoreHost.impl();
            if (host != null) {
                host.addPreConnection("https://api.partner.example", 500);
                host.addPreConnection("https://play.partner.example", 500);
                host.addPreConnection("https://cdn.gamecdn.example", 500);
                host.addPreConnection("https://stats.partner.example", 500);
            }
        }
    }

    /**
     * Tears down in order. It detaches the plugin worker while the WebView is still alive, because
     * resetWorker skips a destroyed one, then destroys the WebView, unhooks its view from the
     * parent layout, clears it and drops the reference. After that it hides the loading overlay's
     * custom view and releases the factory cache for the game origin.
     */
    private void destroyWebView() {
        resetWorker();
        if (webView != null) {
            ((MiniGameWebView) webView).destroyIfAlive();
            View container = ((MiniGameWebView) webView).getWebView();
            ViewParent parent = container != null ? container.getParent() : null;
            // If the view has no parent, or its parent is not a ViewGroup, removal is skipped.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
            ((MiniGameWebView) webView).clearWebView();
            webView = null;
        }

        if (loadingView != null) {
            loadingView.hideCustomView();
        }

        // The cache is released only when the game has a client id and a non-empty origin; the
        // game info is read through the page again rather than through gameContainer.
        MiniGameInfo gameInfo = ((MiniGameHost) getPage()).getGameInfo();
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.clientId)) {
            String origin = GameOriginUtil.getOrigin(gameInfo);
            if (!TextUtils.isEmpty(origin)) {
                WebViewFactory factory = AppCore.getInstance().getAccountModule();
                if (factory != null) {
                    factory.releaseCache(origin);
                }
            }
        }
    }

    /**
     * Creates the worker if needed and detaches it from its container; it does nothing but log
     * when the WebView is null or destroyed, or has no container.
     */
    private void resetWorker() {
        if (null == webView || ((MiniGameWebView) webView).isDestroyed() || ((MiniGameWebView) webView).getWebContainer3() == null) {
            MiniGameLog.info("resetWorker error : webview is null");
        } else {
            if (pluginWorker == null) {
                pluginWorker = new PelveDorBridge(getContext(), (MiniGamePresenter) this.gameContainer);
            }
            pluginWorker.detach();
        }
    }

    /**
     * Static entry point that takes the presenter explicitly; the pageFinished check makes every
     * call after the first in a load return at once.
     */
    static void onPageFinished(WebViewPresenter instance) {
        MiniGameLog.error("WebViewPresenter handlePageFinished");
        if (instance.pageFinished) {
            return;
        }
        MiniGameLog.error("WebViewPresenter real handlePageFinished");
        instance.pageFinished = true;
        instance.getPerformanceReporter().onLoadComplete();
        // Load time is measured from startLoading. For example, startTime 10000 and a current time
        // of 12500 give 2500 ms, while an unset startTime of 0 gives 0 rather than the whole epoch
        // time.
        long loadTime = instance.startTime > 0L ? System.currentTimeMillis() - instance.startTime : 0L;

        instance.statCollector.onEvent("page_finish_time");
        instance.statCollector.onEnd();

        MiniGameLog.info("GamePerformanceStat", "onReport:" + loadTime);
        // A reload is reported through reportLoadFinished with the true flag. A normal load goes
        // through reportLoad, passing whether the bundle came from local cache, which is false
        // when there is no game info.
        if (instance.reloading) {
            instance.reloading = false;
            MiniGameLauncher.getInstance().reportLoadFinished(instance.getGameId(),
                    instance.getGameEntry(), loadTime, instance.foreground, true, instance.statCollector.getStats());
        } else {
            MiniGameLauncher.getInstance().reportLoad(instance.getGameId(), instance.getGameEntry(), loadTime,
                    instance.foreground, instance.getGameInfo() == null ? false : instance.getGameInfo().fromLocal,
                    instance.statCollector.getStats());
        }

        if (instance.stateListener != null) {
            instance.stateListener.onLoadFinished();
        }
    }

    /**
     * Sends the game's cross-domain list to the WebView factory as {"origin": origin, "target":
     * [domains]}. It returns without sending when the list is null or empty, or when the origin is
     * empty.
     */
    static void reportCrossDomains(WebViewPresenter instance, MiniGameInfo gameInfo) {
        if (gameInfo == null || gameInfo.mCrossDomains == null || gameInfo.mCrossDomains.size() <= 0) {
            return;
        }

        String origin = GameOriginUtil.getOrigin(gameInfo);
        if (TextUtils.isEmpty(origin)) {
            return;
        }

        WebViewFactory factory = AppCore.getInstance().getAccountModule();
        if (factory != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("origin", origin);

                JSONArray arr = new JSONArray();
                for (String str : gameInfo.mCrossDomains) {
                    arr.put(str);
                }

                param.put("target", arr);
            } catch (JSONException ex) {
            }

            // A JSONException while building is ignored, so the parameters may be sent only partly
            // filled.
            factory.sendCrossDomains(origin, param);
        }
    }


    /**
     * Built lazily on first use from the current cachedGameId, entry and biz fields, then cached,
     * so a reporter made before loadGame sets cachedGameId keeps an empty id. recreate clears it
     * so that the next call builds a fresh one.
     */
    public PerformanceReporter2 getPerformanceReporter() {
        if (reporter == null) {
            reporter = new PerformanceReporter2(cachedGameId, getGameEntry(),
                    getGameInfo() == null ? "" : getGameInfo().bizId,
                    getGameInfo() == null ? "" : getGameInfo().bizData);
            reporter.setListener(new PerformanceReporter2.ReportEventListener() {
                @Override
                public void onReport(String eventName, JSONObject params) {
                    if (jsBridge != null) {
                        String eveType;
                        // ACTIVE_TIME_REPORT maps to the active-duration notify event and every
                        // other event name maps to the shown-duration one; events are dropped
                        // while no bridge is set.
                        if ("ACTIVE_TIME_REPORT".equals(eventName)) {
                            eveType = "UCEVT_MiniGame_GameActiveDurationNotify";
                        } else {
                            eveType = "UCEVT_MiniGame_GameShownDurationNotify";
                        }
                        jsBridge.dispatchEvent(eveType, params);
                    }
                }
            });
        }

        return reporter;
    }

    /**
     * Loads the current game, returning without loading when the WebView is absent or destroyed or
     * there is no game info. Offline games go through the bundle manager, from a zip URL or by
     * game id, and finish in onBundleInfoResult; online games load their URL here. startLoading
     * runs after every path that does not return early.
     */
    public void loadGame() {
        this.urlLoaded = false;
        if (this.webView == null || ((MiniGameWebView) webView).isDestroyed()) {
            MiniGameLog.error("WebViewPresenter", "WebView is null or destroyed !!!!!!");
            return;
        }
        MiniGameInfo miniGameInfo = getGameInfo();
        if (miniGameInfo == null) {
            MiniGameLog.error("WebViewPresenter", "MiniGame is null !!!!!!");
            return;
        }

        // An empty id keeps the previous cachedGameId.
        if (!TextUtils.isEmpty(miniGameInfo.gameId)) {
            this.cachedGameId = miniGameInfo.gameId;
        }

        // Offline games need a game id, both to name the bundle and to fetch it.
        if (miniGameInfo.isOffline()) {
            if (TextUtils.isEmpty(miniGameInfo.gameId)) {
                MiniGameLog.error("WebViewPresenter", "MiniGame is offline, gameId required not null");
                return;
            }
            if (!TextUtils.isEmpty(miniGameInfo.zipUrl)) {
                if (!TextUtils.isEmpty(miniGameInfo.zipUrl)) {
                    String url = miniGameInfo.zipUrl;
                    boolean check = false;
                    // zip 模式只允许白名单中的域名，"*" 表示不限制
                    String gameWhiteListDomain = MiniGameConfig.getConfigString(
                            "minigame_enable_zip_mode_list",
                            "game-test.storage.example," +
                                    "game-bucket.storage.example,image.cdn.example,pack.build.example,pack-preview.build.example");
                    // The whitelist comes from config, with a built-in default, and "*" allows any
                    // host. Otherwise the zip URL's host must exactly equal one comma-separated
                    // entry. Entries are not trimmed, so with the list "x, y" the entry is " y"
                    // and host y does not pass; a URL with no host never passes.
                    if ("*".equals(gameWhiteListDomain)) {
                        check = true;
                    } else {
                        String str = UrlUtils.getHost(url);
                        if (!TextUtils.isEmpty(str)) {
                            String[] list = gameWhiteListDomain.split(",");
                            if (list != null && list.length > 0) {
                                for (int i = 0; i < list.length; i++) {
                                    if (str.equals(list[i])) {
                                        check = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // A rejected host shows a toast and finishes the host activity.
                    if (!check) {
                        AppCore.getInstance().getNetworkModule().showToast("\u975e\u6cd5\u57df\u540d\uff0c\u4e0d\u652f\u6301\u8be5\u6e38\u620f\u6a21\u5f0f\u8bbf\u95ee", Toast.LENGTH_LONG);
                        ((Activity) getContext()).finish();
                    } else {
                        // A bundle descriptor is built from scratch for the zip URL: it is named
                        // minigame plus the game id, with a fixed version string, empty ETag and
                        // last-modified values, and the initial download state.
                        BundleInfo bundle = new BundleInfo();

                        bundle.setName("minigame" + miniGameInfo.gameId);
                        bundle.setBundleType("minigame");
                        bundle.setVersion("0.0.0.0");
                        bundle.setETag("");
                        bundle.setLastModified("");
                        bundle.setDownloadState(UCacheBundleInfo.DL_STATE_INIT);

                        UCacheBundleInfo.DownloadInfo dl = bundle.getDownloadInfo();
                        // The zip URL serves as both the primary and the secondary download URL.
                        dl.bundleUrl = dl.secBundleUrl = miniGameInfo.zipUrl;
                        dl.bundleVersion = "";
                        dl.dlOccasion = 1;
                        dl.dlPriority = 1;

                        // The result arrives through this presenter's onBundleInfoResult.
                        MiniGameBundleManager.getInstance().queryBundleInfo(bundle, this);
                    }
                }
            } else {
                // Without a zip URL, the bundle is looked up by game id alone, with the same
                // callback.
                MiniGameBundleManager.getInstance().fetchBundleInfo(miniGameInfo.gameId, this);
            }
        } else {
            // 在线游戏一定要有gameUrl
            if (TextUtils.isEmpty(miniGameInfo.appUrl)) {
                MiniGameLog.error("WebViewPresenter", "MiniGame is online but gameUrl is null");
                return;
            }
            // The app URL is URL-decoded before being handed to executeJs.
            String jsStr = Uri.decode(miniGameInfo.appUrl);
            ((MiniGameWebView) this.webView).executeJs(jsStr);
            urlLoaded = true;

            // The config file is looked up beside the game page: every "index.html" is removed, a
            // trailing slash is ensured, and uc.config.json is appended, so path/index.html
            // becomes path/uc.config.json.
            String host = miniGameInfo.appUrl.replace("index.html", "");
            if (!host.endsWith("/")) {
                host = host + "/";
            }
            String url = host + "uc.config.json";

            JsonRequest<OnlineGameConfigResponse> request = new JsonRequest<>(url);

            request.parseAs(OnlineGameConfigResponse.class);
            request.setMethod("GET");

            com.uc.minigame.network.Request<OnlineGameConfigResponse, OnlineGameConfigResponse> call = request.build();
            // GameConfigCallback receives the parsed response together with the game info it
            // belongs to.
            call.addObserver(new GameConfigCallback(this, miniGameInfo));
            call.send();
        }
        startLoading();
    }

    /**
     * Handles the bundle result on a ThreadManager thread. If the WebView is still alive, it
     * copies the bundle's fields onto the shared game info and then loads the bundle's index page.
     * A null bundle, or one missing either path, shows a toast and finishes the activity.
     */
    public void onBundleInfoResult(final BundleInfo bundle, IUCacheBundleInfoGetter.CacheType cacheType) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (webView == null || ((MiniGameWebView) webView).isDestroyed()) {
                    return;
                }
                if (bundle == null || TextUtils.isEmpty(bundle.getBundlePath()) || TextUtils.isEmpty(bundle.getPath())) {
                    AppCore.getInstance().getNetworkModule().showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002", Toast.LENGTH_LONG);
                    ((Activity) getContext()).finish();
                    return;
                }

                // Marks the stats as not served from an in-memory cache.
                statCollector.putStat("is_memory_ucache", String.valueOf(false));

                statCollector.onEvent("bundleinfo_reveived_time");
                // 说明：bundle中的数据各个参数都是游戏的原始数据，这里先映射成miniGame中的参数，方便处理
                MiniGameInfo defGame = getGameInfo();
                if (defGame == null) {
                    MiniGameLog.error("WebViewPresenter", "MiniGame is null !!!!!!");
                    return;
                }

                // Overwrites the host's game info in place, so later getGameId, getGameEntry and
                // origin lookups see the bundle's values.
                defGame.gamePath = bundle.getPath();
                defGame.appName = bundle.getBundleName();
                defGame.gameId = bundle.getPackageName();
                defGame.appIcon = bundle.getBundleVersion();
                defGame.appDes = bundle.getBundleUrl();
                defGame.appId = bundle.getBundleTitle();
                defGame.clientId = bundle.getBundlePath();
                defGame.version = bundle.getVersion();
                defGame.mHCBannerId = bundle.getBundleAuthor();
                defGame.mHCRewardId = bundle.getBundleDesc();
                defGame.mTTBannerId = bundle.getBundleSize();
                defGame.mTTRewardId = bundle.getBundleIcon();
                // The lists are cleared, so reportCrossDomains below finds no cross domains for a
                // bundle-loaded game and returns early, and isCrossDomain yields false.
                defGame.mCrossDomains = null;
                defGame.mNavigateToMiniProgramAppList = null;
                defGame.mNavigateToH5List = null;
                defGame.mInnerInvokeList = null;
                defGame.version = bundle.getVersion();
                // fromLocal is true only for a local cache hit; onPageFinished later passes it to
                // reportLoad.
                defGame.fromLocal = cacheType == IUCacheBundleInfoGetter.CacheType.Local;
                statCollector.putStat("game_client_id", bundle.getBundlePath());
                statCollector.putStat("game_path", bundle.getPath());
                StringBuilder sb = new StringBuilder();
                String host = null;

                // The page URL is built from the client id as a subdomain of a fixed games host,
                // followed by index.html.
                String clientId = defGame.clientId;
                if (!TextUtils.isEmpty(clientId)) {
                    host = "http://" + clientId + ".games.example/";
                }
                String finalUrl = sb.append(host).append("index.html").toString();
                preConnectHosts();
                reportCrossDomains(WebViewPresenter.this, defGame);

                ((MiniGameWebView) webView).executeJs(finalUrl);
                urlLoaded = true;
                statCollector.onEvent("url_load_time");
                // Dispatched to the host container right after the URL is loaded, with no payload;
                // it is skipped when there is no container.
                if (gameContainer != null) {
                    gameContainer.dispatchEvent(107, null);
                }
            }
        });
    }

    /**
     * Rebuilds the WebView: destroying first removes the old view from its parent and releases its
     * cache, and then a new one is created and shown. The old reporter is paused with source type
     * reset and dropped, so the next getPerformanceReporter call starts a fresh one.
     */
    public void recreate() {
        destroyWebView();
        createWebView();
        getPerformanceReporter().setSourceType("reset");
        getPerformanceReporter().onPause();
        reporter = null;
    }

    /**
     * Stores the bridge and wires it at once if the WebView already exists; otherwise
     * createWebView wires it later.
     */
    public void setJsBridge(GameJsBridge jsBridge) {
        this.jsBridge = jsBridge;
        this.setupJsBridge();
    }

    /**
     * Passed to the collector as its navigation time.
     */
    public void setLoadDuration(long duration) {
        this.statCollector.setNaviTime(duration);
    }

    public void setStateListener(GameStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Progress at or above 1.0 schedules onPageFinished 500 ms later on the main looper. Each such
     * call posts again, and the pageFinished guard lets only the first one report.
     */
    @Override
    public void onProgress(float progress) {
        if (progress >= 1.0F) {
            // 进度完成后延迟 500ms 再处理页面加载完成
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPageFinished(WebViewPresenter.this);
                }
            }, 500);
        }
    }

    @Override
    public void bindViews(SparseArray<Page> pages) {
    }

    @Override
    public String getTag() {
        return "webview";
    }

    @Override
    public void initData() {

    }

    /**
     * The view is read from the webView field only when asView is called, so the WebView must have
     * been created by then.
     */
    @Override
    public PageView createView() {
        PageView view = new BasePageView() {
            @Override
            public View asView() {
                return ((MiniGameWebView) webView).getView();
            }
        };
        return view;
    }

    @Override
    public void onStart() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyWebView();
            }
        }, 3000);

    }

    /**
     * Leaving the foreground pauses the reporter and reports the stop with the active duration and
     * whether the page had finished. It also pauses the WebView unless keepAliveOnBackground was
     * called.
     */
    @Override
    public void onStop() {
        this.foreground = false;
        this.getPerformanceReporter().onPause();
        MiniGameLauncher.getInstance().onGameStop(cachedGameId,
                this.getPerformanceReporter().getActiveDuration(), getGameEntry(), pageFinished);

        if (!keepAlive && webView != null && ((MiniGameWebView) webView).getWebView() != null) {
            ((MiniGameWebView) webView).getWebView().onPause();
        }
    }

    /**
     * Sets foreground, resumes the WebView, tells the launcher the game resumed and resumes the
     * reporter's timing.
     */
    @Override
    public void onDestroy() {
        this.foreground = true;
        MiniGameLog.error("WebViewPresenter onResume");
        if (webView != null && ((MiniGameWebView) webView).getWebView() != null) {
            ((MiniGameWebView) webView).getWebView().onResume();
        }

        MiniGameLauncher.getInstance().onGameResume(cachedGameId, getGameEntry(), pageFinished);
        this.getPerformanceReporter().onResume();
    }

    /**
     * One-way switch: after this call, onStop leaves the WebView running.
     */
    public void keepAliveOnBackground() {
        keepAlive = true;
    }

    /**
     * Destroys the current WebView content, marks the next finish as a reload and restarts load
     * bookkeeping; it does nothing when there is no WebView.
     */
    public void reload() {
        if (webView != null) {
            MiniGameLog.info("WebView reload");
            this.reloading = true;
            ((MiniGameWebView) webView).destroy();
            startLoading();
        }
    }
}
