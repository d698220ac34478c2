/*
 * Runs a mini-game page inside a web view holder: it creates the holder with its chrome, web and
 * extension clients, wires a JS bridge that pushes DOM events and callbacks into the page, and
 * loads the game from an offline bundle (remote zip or local cache) or from an online URL.
 * loadGame records a start time and starts the perf tracker, then startLoading resets the finished
 * flag and the bridge controller. A progress of 1 schedules handlePageFinished, which reports load
 * or reload timing and applies the menu config kept from bundle loading. Work on the holder is
 * mostly deferred through runWhenReady, so each deferred task checks again that the holder still
 * exists.
 */
package com.uc.miniprogram.game.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.base.module.service.ServiceLocator;
import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.miniprogram.game.MiniProgramHost;
import com.uc.miniprogram.game.gameloading.ProgressManager;
import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.jsapi.GameJsBridge;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.miniprogram.network.RequestBuilder2;
import com.uc.miniprogram.pelvedor.GameBridgeController;
import com.uc.miniprogram.pelvedor.PLWGamePlugin;
import com.uc.miniprogram.ucache.MiniProgramBundleManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.miniprogram.impl.MiniWebViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.webview.bridge.MiniProgramBridge;
import app.webview.bridge.ResourceInterceptor;
import app.bundle.BundleInfo;
import bundle.BundleInfoCallback;
import app.miniprogram.MiniGameConfig;
import app.miniprogram.MiniProgramLog;
import app.miniprogram.QueryParams;
import app.miniprogram.StreamUtils;
import adcontext.AdContext;
import miniprogram.core.MiniProgramCore;
import manager.MiniProgramManager;
import app.network.NetworkRequest;
import app.miniprogram.page.BaseMiniPagePresenter;
import app.miniprogram.page.BaseMiniPageView;
import app.miniprogram.page.MiniPage;
import app.miniprogram.page.MiniPageView;
import web.plugin.WebZoomPlugin;
import stat.TalraNor;
import stat.StatReporter;
import jsutil.StringEncryptor;
import app.util5.StringUtils2;

public class WebViewPresenter extends BaseMiniPagePresenter implements ProgressManager.ProgressListener, BundleInfoCallback {

    /**
     * Kept apart from getContext() so the deferred tasks can check isFinishing() before touching
     * the page.
     */
    final Activity activity;
    MiniProgramBridge webView = null;
    WebViewEventListener lifecycleListener = null;
    private GameJsBridge jsBridge = null;
    /**
     * Set once per load by handlePageFinished and cleared by startLoading, so repeated
     * progress-complete signals report a finished page only once.
     */
    boolean pageFinished = false;
    /**
     * Set by reload() and cleared in handlePageFinished; it chooses reportReload over
     * reportLoadFinish for the next finish.
     */
    private boolean reloading = false;
    /**
     * Starts empty and is only overwritten by loadGame when the info carries a non-empty id.
     */
    String gameId = "";
    /**
     * Set only through markKeepAlive; once true, onStop no longer pauses the web view.
     */
    private boolean keepAlive;
    private boolean foreground = false;

    private MiniProgramHost gameHost;
    CustomViewHelper layerHelper;

    /**
     * Wall-clock millis from loadGame or reload; zero means no load was timed, and
     * handlePageFinished then reports a load time of 0.
     */
    private long startTime;
    private GameBridgeController pelveDorManager;
    /**
     * Parsed from the launch query in onBundleLoaded and handed to the host only when the page
     * finishes.
     */
    OnlineMiniProgramConfigResponse.MenuViewConfig menuViewConfig;
    private StatReporter statReporter;
    TalraNor talraNor;
    /**
     * Reset at the start of loadGame and set just after a loadUrl call.
     */
    boolean urlLoaded = false;

    public WebViewPresenter(Activity activity, MiniPage page) {
        super(activity, page);
        this.activity = activity;
        // The page is expected to be a MiniProgramHost; any other page type fails here with a
        // ClassCastException.
        gameHost = (MiniProgramHost) page;
        layerHelper = new CustomViewHelper(activity, gameHost.getBaseLayer());
        talraNor = new TalraNor();
        // Runs while jsBridge is still null, so setupJsBridge returns at once here; the bridge is
        // wired later by setJsBridge.
        initWebView();
    }

    /**
     * 注入 JS 回调、JS 接口及页面注入脚本
     */
    private void setupJsBridge() {
        // Needs both the holder and the bridge. Whichever of setJsBridge or initWebView comes last
        // does the wiring, and a new holder from resetGame is wired again with the same bridge.
        if (webView == null || jsBridge == null) {
            return;
        }

        // Js 环境的事件回调
        jsBridge.setJSCallback(new AdContext() {
            @Override
            public void sendEvent(String eventName, JSONObject result) {
                // Events can come after the holder was destroyed or replaced, so each send checks
                // the current field.
                if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed()) {
                    return;
                }

                // Builds a javascript: URL that creates a non-bubbling, cancelable CustomEvent and
                // dispatches it on document, or calls fireEvent where dispatchEvent is missing.
                // The name goes through JSONObject.quote, and a null result becomes an empty
                // detail object {}.
                String js = String.format(
                    "javascript:var _ucEvent = new CustomEvent(%1$s, {detail:%2$s,bubbles:false,cancelable:true});"
                        + "if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}"
                        + "else{document.fireEvent(_ucEvent)}"
                    , JSONObject.quote(String.valueOf(eventName)), result == null ? "{}" : result.toString());
                if (!TextUtils.isEmpty(js)) {
                    MiniWebViewHolder.evaluateJs((MiniWebViewHolder) webView, js);
                }
            }

            @Override
            public void callback(final String callbackFunc, int retCode, String result) {
                // Builds uc.callback(name, code, '...'); the result goes inside single quotes, so
                // it is first either encrypted or URL-encoded by the holder.
                StringBuilder callJs =
                    new StringBuilder("javascript:uc.callback(").append(JSONObject.quote(String.valueOf(callbackFunc)))
                        .append(",").append(retCode).append(",'");
                // An empty result gives uc.callback("f",0,'') with an empty string argument.
                if (StringUtils2.isNotEmpty(result)) {
                    try {
                        // If encoding throws, nothing is appended for the result and the call
                        // still closes with an empty string.
                        if (ServiceLocator.get(AppWorkerService.class).isEncryptEnabled()) {
                            callJs.append(StringEncryptor.encrypt(result));
                        } else {
                            // 空格按 %20 编码
                            callJs.append(webView.handleSpecialUrlEncode(result));
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                callJs.append("');");

                if (webView != null && !((MiniWebViewHolder) webView).isWebViewDestroyed()) {
                    MiniWebViewHolder.evaluateJs((MiniWebViewHolder) webView, callJs.toString());
                }
            }
        });
        // Exposes the bridge object to page script under the name qkminigram.
        MiniWebViewHolder.addJavascriptInterface((MiniWebViewHolder) webView, jsBridge, "qkminigram");

        MiniWebViewHolder.injectJs((MiniWebViewHolder) webView, new UCExtension.InjectJSProvider() {
            @Override
            public String getJS(int type, String param) {
                // Builds the script block the holder injects into the page: an app-info script,
                // then an immediately invoked function that holds the page bridge code.
                MiniProgramInfo miniGame = getMiniProgramInfo();
                String appInfoScript = null;
                String script = "";
                if (miniGame != null) {
                    appInfoScript = buildAppInfoScript( miniGame);
                }
                String origin = MiniProgramUrlUtils.getMiniProgramHost(miniGame);
                // 优先使用缓存的注入脚本，否则使用内置脚本
                script = MiniProgramCore.getInstance().getWebViewBridge().getCookie(origin);
                if (TextUtils.isEmpty(script)) {
                    script = MiniProgramInnerInject.getInjectScript(origin);
                }


                // The result is a complete script element with CRLF line breaks, because it is
                // inserted as markup and is not evaluated as plain JS.
                StringBuilder res = new StringBuilder("\r\n" +
                    "<script type=\"text/javascript\" charset=\"utf-8\">\r\n");
                res.append(appInfoScript).append("\r\n" +
                    "(function(){\r\n");

                if (TextUtils.isEmpty(script)) {
                    String injectJs = TextUtils.isEmpty(script) ? jsBridge.getInjectJs() : null;
                    res.append(injectJs).append("\r\n");
                }

                res.append(script).append("\r\n" +
                    "})();\r\n" +
                    "\r\n" +
                    "</script>\r\n");
                return res.toString();
            }
        }, 17);
    }

    /**
     * 生成设置 window.__APP_INFO__ 的脚本
     */
    String buildAppInfoScript(MiniProgramInfo gameInfo) {
        // Example: sandboxDir "/sd" and clientId "c1" give window.__APP_INFO__ = {sandboxDir:
        // '/sd',clientID: 'c1'}, followed by the config JSON as raw script. The values are put
        // inside the quotes without escaping.
        return String.format(
            "(function() {"
                + "window.__APP_INFO__ = {sandboxDir: '%s',clientID: '%s'};\n"
                + "window.__APP_INFO__.config = %s;"
                + "})();", gameInfo.sandboxDir,
            gameInfo.clientId,
            gameInfo.getOriginProjectConfigJson());
    }

    /**
     * 预连接
     */
    private void preConnect() {
        // Passes a fixed list of hosts to the interceptor for some game ids and logs the time
        // taken; other ids pass nothing, and without an interceptor the method does nothing.
        ResourceInterceptor resourceInterceptor = MiniProgramCore.getInstance().getModuleD();
        if (resourceInterceptor != null) {
            long start = SystemClock.elapsedRealtime();
            if ("7".equals(getGameId())) {
                resourceInterceptor.onPageError("https://api.studio-one.example", 1);
                resourceInterceptor.onPageError("https://img.studio-one.example", 1);
                resourceInterceptor.onPageError("https://assets.studio-one.example", 1);
            } else if ("3".equals(getGameId())) {
                resourceInterceptor.onPageError("https://admin.studio-two.example", 1);
            } else if ("4".equals(getGameId())) {
                resourceInterceptor.onPageError("https://ws.studio-three.example", 1);
            } else if ("2".equals(getGameId())) {
                resourceInterceptor.onPageError("https://mobile.studio-four.example", 1);
            }
            MiniProgramLog.logDebug("preConnect, cost: " + (SystemClock.elapsedRealtime() - start));
        }
    }

    final String getEntry() {
        // Both getters return "" when the host has no info yet, so callers can pass them to
        // reports without null checks.
        return getMiniProgramInfo() == null ? "" : getMiniProgramInfo().entry;
    }

    private String getGameId() {
        return getMiniProgramInfo() == null ? "" : getMiniProgramInfo().id;
    }

    final MiniProgramInfo getMiniProgramInfo() {
        return gameHost.getMiniProgramInfo();
    }

    /**
     * The JSON already held in the info wins; only when it is empty is project.config.json read
     * from the game's local path.
     */
    private String readProjectConfig(@NonNull MiniProgramInfo gameInfo) {
        String originProjectConfigJson = gameInfo.getOriginProjectConfigJson();
        if (StringUtils2.isNotEmpty(originProjectConfigJson)) {
            return originProjectConfigJson;
        }
        String path = MiniProgramUrlUtils.getLocalFilePath(gameInfo.path, "/project.config.json");
        if (path != null) {
            File configFile = new File(path);
            byte[] bytes = null;
            FileInputStream fileInputStream = null;
            if (configFile.exists()) {
                try {
                    fileInputStream = new FileInputStream(configFile);
                    // Read errors are swallowed and the stream is closed in finally, so a missing
                    // or unreadable file returns null and does not throw.
                    bytes = StreamUtils.readBytes(fileInputStream);
                } catch (Exception e) {
                } finally {
                    StreamUtils.closeQuietly(fileInputStream);
                }
            }
            if (bytes != null) {
                // Decodes with the platform default charset.
                return new String(bytes);
            }
        }
        return null;
    }

    private void initWebView() {
        // With inject source config "2" the holder is built with the listed plugins; any other
        // value gives a plain loader.
        ResourceInterceptor resourceInterceptor = MiniProgramCore.getInstance().getModuleD();
        if (TextUtils.equals(MiniGameConfig.injectJsSourceConfig, "2")) {
            //装载插件
            PluginList pluginList = new PluginList();
            pluginList.addPlugins(
                PLWGamePlugin.class,
                FontSizePlugin.class,
                FastScrollPlugin.class,
                WebZoomPlugin.class,
                UserAgentPlugin.class);
            webView = resourceInterceptor.createPluginLoader(getContext(), pluginList);
        } else {
            webView = resourceInterceptor.createLoader(getContext());
        }
        // When no holder can be made the activity is finished. The code after this still runs;
        // setupJsBridge then returns early because the holder is null.
        if (webView == null) {
            ((Activity) getContext()).finish();
        } else {
            ((MiniWebViewHolder) webView).setReadyCallback(new ValueCallback<Void>() {
                @Override
                public void onReceiveValue(Void unused) {
                    //render ready
                    MiniProgramCore.getInstance().getTracerService().onWebViewInitFinished(getMiniProgramInfo());
                }
            });

            // The three clients get this presenter, which is how page callbacks such as progress
            // and finish reach it.
            MiniWebViewHolder.setWebChromeClient((MiniWebViewHolder) webView, new PresenterChromeClient(this));
            MiniWebViewHolder.setWebViewClient((MiniWebViewHolder) webView, new PresenterWebViewClient(this));
            MiniWebViewHolder.setUcClient((MiniWebViewHolder) webView, new PresenterUcClient(this));
        }
        setupJsBridge();
        ((BaseMiniPagePresenter) getPage()).showPage(this);
    }

    /**
     * Clears pageFinished so the finish handler can report again for this load, and reports the
     * start with the current foreground state.
     */
    private void startLoading() {
        if (lifecycleListener != null) {
            lifecycleListener.onPageLoadStarted();
        }
        pageFinished = false;
        MiniProgramManager.getInstance().reportStart(getGameId(), getEntry(), foreground);
        // The game stop is requested before the plugin attach below, which gives each load a fresh
        // controller state.
        resetWorker();
        if (webView != null && !((MiniWebViewHolder) webView).isWebViewDestroyed()) {
            ((MiniWebViewHolder) webView).runWhenReady(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the deferred task because the holder may be destroyed,
                    // or its container absent, by the time it runs.
                    if (webView != null && !((MiniWebViewHolder) webView).isWebViewDestroyed() && ((MiniWebViewHolder) webView)
                        .getWebContainer2() != null) {
                        MiniProgramLog.logInfo("initPLWPlguin");
                        getPelveDor().attachPlugin(((MiniWebViewHolder) webView).getWebContainer2());
                    } else {
                        MiniProgramLog.logInfo("pending configWorker error : webview is null");
                    }
                }
            });
        } else {
            MiniProgramLog.logInfo("configWorker error : webview is null");
        }
    }

    private void destroyWebView() {
        // Must run before the field is nulled; afterwards resetWorker would only log and the game
        // would not be stopped.
        resetWorker();
        if (webView != null) {
            MiniWebViewHolder.destroyWebView((MiniWebViewHolder) webView);
            webView = null;
        }
        if (layerHelper != null) {
            layerHelper.hideCustomView();
        }

        // After teardown the interceptor is told the game's origin, but only when the info has a
        // client id and the origin is non-empty.
        MiniProgramInfo miniGame = ((MiniProgramHost) getPage()).getMiniProgramInfo();
        if (miniGame != null && !TextUtils.isEmpty(miniGame.clientId)) {
            String origin = MiniProgramUrlUtils.getMiniProgramHost(miniGame);
            if (!TextUtils.isEmpty(origin)) {
                ResourceInterceptor resourceInterceptor = MiniProgramCore.getInstance().getModuleD();
                if (resourceInterceptor != null) {
                    resourceInterceptor.onUrlChanged(origin);
                }
            }
        }
    }

    /**
     * Defers stopGame until the holder is ready and checks again then. If the holder is gone
     * already, the call only logs.
     */
    private void resetWorker() {
        if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed()) {
            MiniProgramLog.logInfo("resetWorker error : webview is null");
            return;
        }
        ((MiniWebViewHolder) webView).runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed() || ((MiniWebViewHolder) webView)
                    .getWebContainer2() == null) {
                    MiniProgramLog.logInfo("pending resetWorker error : webview is null");
                } else {
                    getPelveDor().stopGame();
                }
            }
        });

    }

    /**
     * Pauses the game through the bridge controller once the holder is ready, and skips it if the
     * holder was destroyed in the meantime.
     */
    void notifyPageRedirect() {
        if (webView != null && !((MiniWebViewHolder) webView).isWebViewDestroyed()) {
            ((MiniWebViewHolder) webView).runWhenReady(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !((MiniWebViewHolder) webView).isWebViewDestroyed()) {
                        MiniProgramLog.logInfo("handlePageRedirect");
                        getPelveDor().pauseGame();
                    } else {
                        MiniProgramLog.logInfo("pending notifyWorkerPageRedirect error : webview is null");
                    }
                }
            });
        } else {
            MiniProgramLog.logInfo("notifyWorkerPageRedirect error : webview is null");
        }
    }

    /**
     * Entered through the delayed task in onProgressChanged and from outside; the flag check makes
     * only the first call per load report anything.
     */
    void handlePageFinished() {
        MiniProgramLog.logInfo("WebViewPresenter handlePageFinished");
        if (pageFinished) {
            return;
        }
        // A finishing activity leaves pageFinished false, so a later call may still report.
        if (activity == null || activity.isFinishing()) {
            MiniProgramLog.logWarnTagged("MiniProgram", "handlePageFinished activity isFinishing");
            return;
        }
        MiniProgramLog.logInfo("WebViewPresenter real handlePageFinished");
        pageFinished = true;
        MiniProgramCore.getInstance().getTracerService().onPageFinished(getMiniProgramInfo());
        getStatReporter().reportPageFinished();
        long loadTime = 0;
        if (startTime > 0) {
            loadTime = System.currentTimeMillis() - startTime;
        }

        talraNor.onEvent("page_finish_time");

        // The tracker is stopped before its perf data is read into the report below.
        talraNor.stop();
        MiniProgramLog.logInfoTagged("GamePerformanceStat", "onReport:" + loadTime);
        // Example: after reload() the flag is true, so timing goes to reportReload and the flag is
        // cleared; the next ordinary finish goes to reportLoadFinish.
        if (reloading) {
            reloading = false;
            MiniProgramManager.getInstance().reportReload(getGameId(), getEntry(), loadTime, foreground, true, talraNor.getPerfData());
        } else {
            MiniProgramManager.getInstance().reportLoadFinish(getGameId(),
                getEntry(),
                loadTime,
                foreground,
                getMiniProgramInfo() == null ? false : getMiniProgramInfo().fromLocal,
                talraNor.getPerfData());
        }
        if (lifecycleListener != null) {
            lifecycleListener.onPageLoadFinished();
        }
        // Applies the menu config kept from onBundleLoaded; on the online path that field may
        // still be null here.
        gameHost.updateMenuConfig(menuViewConfig);
    }

    /**
     * Created lazily on first use; gameHost must also be a MiniGamePresenter or the cast fails.
     */
    public GameBridgeController getPelveDor() {
        if (pelveDorManager == null) {
            pelveDorManager = new GameBridgeController(getContext(), (MiniGamePresenter) gameHost);
        }
        return pelveDorManager;
    }

    /**
     * Created lazily and holds gameId as it stood at creation; resetGame drops it so the next call
     * builds a new one.
     */
    public StatReporter getStatReporter() {
        if (statReporter == null) {
            statReporter = new StatReporter(gameId,
                getEntry(),
                getMiniProgramInfo() == null ? "" : getMiniProgramInfo().bizId,
                getMiniProgramInfo() == null ? "" : getMiniProgramInfo().bizData);
            statReporter.setListener(new StatReporter.EventListener() {
                @Override
                public void onReport(String event, JSONObject statistics) {
                    if (jsBridge != null) {
                        // ACTIVE_TIME_REPORT maps to the active-duration event and any other name
                        // to the shown-duration event before it reaches page script.
                        String jsEvent = "ACTIVE_TIME_REPORT".equals(event)
                            ? "UCEVT_MiniGame_GameActiveDurationNotify"
                            : "UCEVT_MiniGame_GameShownDurationNotify";
                        jsBridge.dispatchEvent(jsEvent, statistics);
                    }
                }
            });
        }
        return statReporter;
    }

    /**
     * 读取 project.config.json 中的菜单配置
     *
     * @param miniGame MiniProgramInfo
     * @return OnlineMiniProgramConfigResponse.MenuViewConfig 配置
     */
    OnlineMiniProgramConfigResponse.MenuViewConfig fetchMenuViewConfig(MiniProgramInfo miniGame) {
        // Returns null when no config can be read or parsing fails; parse errors are logged with
        // their stack trace.
        String str;
        OnlineMiniProgramConfigResponse config = null;
        try {
            str = readProjectConfig(miniGame);
            if (str != null) {
                config = JSON.parseObject(str, OnlineMiniProgramConfigResponse.class);
            }
        } catch (Exception e) {
            MiniProgramLog.logError(Log.getStackTraceString(e));
        }

        return config != null ? config.getMenuViewConfig() : null;
    }

    /**
     * Builds a config only when both the background and tint colours are found in the given query;
     * an empty input or either colour missing gives null, never a half-filled config.
     */
    OnlineMiniProgramConfigResponse.MenuViewConfig parseMenuConfig(String menuConfig) {
        OnlineMiniProgramConfigResponse.MenuViewConfig menuViewConfig;
        if (!TextUtils.isEmpty(menuConfig)) {
            menuViewConfig = new OnlineMiniProgramConfigResponse.MenuViewConfig();
            String menuViewBgColor = QueryParams.getQueryParam(menuConfig, "menuViewBgColor");
            String menuViewTintColor = QueryParams.getQueryParam(menuConfig, "menuViewTintColor");
            if (!TextUtils.isEmpty(menuViewBgColor) && !TextUtils.isEmpty(menuViewTintColor)) {
                menuViewConfig.backgroundColor = menuViewBgColor;
                menuViewConfig.iconTintColor = menuViewTintColor;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return menuViewConfig;
    }

    /**
     * 域名是否在允许的跨域名单中，名单为空时返回 false
     *
     * @param domain
     * @return
     */
    boolean isCrossDomain(String domain) {
        // A null info throws inside the try and ends as false, the same as an empty list.
        try {
            MiniProgramInfo info = getMiniProgramInfo();
            if (info.mCrossDomains == null || info.mCrossDomains.size() <= 0) {
                return false;
            }
            return info.mCrossDomains.contains(domain);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends nothing unless the info, a non-empty cross-domain list, an origin and an interceptor
     * are all present.
     */
    void sendCrossDomains(MiniProgramInfo miniGame) {
        if (miniGame == null)
            return;
        if (miniGame.mCrossDomains == null)
            return;
        if (miniGame.mCrossDomains.size() <= 0)
            return;
        String origin = MiniProgramUrlUtils.getMiniProgramHost(miniGame);
        if (TextUtils.isEmpty(origin))
            return;
        ResourceInterceptor resourceInterceptor = MiniProgramCore.getInstance().getModuleD();
        if (resourceInterceptor == null)
            return;

        // The payload has the form {"origin": origin, "target": [domain, ...]} with the list in
        // its iteration order.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("origin", origin);
            JSONArray targetArray = new JSONArray();
            for (String target : miniGame.mCrossDomains) {
                targetArray.put(target);
            }
            jsonObject.put("target", targetArray);
        } catch (JSONException e) {
        }
        resourceInterceptor.dispatchJsEvent(origin, jsonObject);
    }

    /**
     * Starts the game through the bridge controller once the holder is ready, and checks again
     * that it was not destroyed before the task ran.
     */
    void scheduleInjectAppInfo() {
        if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed()) {
            MiniProgramLog.logInfo("invokeInjectAppInfo error : webview is null");
            return;
        }
        ((MiniWebViewHolder) webView).runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed()) {
                    MiniProgramLog.logInfo("pending invokeInjectAppInfo error : webview is null");
                    return;
                }
                MiniProgramLog.logInfo("invokeInjectAppInfo");
                getPelveDor().startGame();
            }
        });
    }

    public boolean isWebViewReady() {
        // True only for a live holder that also reports isLoaded().
        return webView != null && !((MiniWebViewHolder) webView).isWebViewDestroyed() && ((MiniWebViewHolder) webView).isLoaded();
    }

    public void pauseWebView() {
        // A null or destroyed holder is left alone.
        if (webView != null && !((MiniWebViewHolder) webView).isWebViewDestroyed()) {
            ((MiniWebViewHolder) webView).recycle();
        }
    }

    public void loadGame() {
        // Cleared first, so a run that returns early leaves it false.
        urlLoaded = false;
        if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed()) {
            MiniProgramLog.logErrorTagged("WebViewPresenter", "WebView is null or destroyed !!!!!!");
            return;
        }
        MiniProgramInfo miniGame = getMiniProgramInfo();
        if (miniGame == null) {
            MiniProgramLog.logErrorTagged("WebViewPresenter", "MiniGame is null !!!!!!");
            return;
        }
        if (!TextUtils.isEmpty(miniGame.id)) {
            gameId = miniGame.id;
        }
        // Timing starts before the offline/online branch, so load time covers bundle fetching too.
        startTime = System.currentTimeMillis();
        talraNor.start();
        //离线包
        boolean isOfflineGame = miniGame.isOffline();
        if (isOfflineGame) {
            // Bundles are named from the id, so an offline game without an id cannot be loaded.
            if (TextUtils.isEmpty(miniGame.id)) {
                MiniProgramLog.logErrorTagged("WebViewPresenter", "MiniGame is offline, gameId required not null");
                return;
            }
            if (!TextUtils.isEmpty(miniGame.zipUrl)) {
                //1 按 zipUrl 拉取远程包
                if (!TextUtils.isEmpty(miniGame.zipUrl)) {
                    // A new bundle record for this game's zip, with the same URL in both download
                    // fields; this presenter is the callback, so the result comes back through
                    // onBundleLoaded.
                    BundleInfo remoteBundleInfo = new BundleInfo();
                    remoteBundleInfo.setName("miniprogram" + miniGame.id);
                    remoteBundleInfo.setBundleType("miniprogram");
                    remoteBundleInfo.setVersion("0.0.0.0");
                    remoteBundleInfo.setETag("");
                    remoteBundleInfo.setLastModified("");
                    remoteBundleInfo.setDownloadState(UCacheBundleInfo.DL_STATE_INIT);
                    UCacheBundleInfo.DownloadInfo downloadInfo = remoteBundleInfo.getDownloadInfo();
                    downloadInfo.bundleUrl = downloadInfo.secBundleUrl = miniGame.zipUrl;
                    downloadInfo.bundleVersion = "";
                    downloadInfo.dlOccasion = 1;
                    downloadInfo.dlPriority = 1;
                    MiniProgramBundleManager.getInstance().fetchRemoteBundleInfo(remoteBundleInfo, this);
                }

            } else {
                //2 本地缓存
                MiniProgramBundleManager.getInstance().fetchBundleInfo(miniGame.id, false, this);
            }

        } else {
            if (TextUtils.isEmpty(miniGame.appUrl)) {
                MiniProgramLog.logErrorTagged("WebViewPresenter", "MiniGame is online but gameUrl is null");
                return;
            }
            // The stored URL is decoded before loading, while the config URL below is built from
            // the undecoded form.
            String gameUrl = Uri.decode(miniGame.appUrl);
            MiniWebViewHolder.loadUrl((MiniWebViewHolder) webView, gameUrl);
            urlLoaded = true;

            String entrance = StringUtils2.isNotEmpty(miniGame.pageEntrance) ? miniGame.pageEntrance : "index.html";
            String baseUrl = miniGame.appUrl.replace(entrance, "");
            String url = baseUrl.concat(baseUrl.endsWith("/") ? "qk.config.json" : "/qk.config.json");

            RequestBuilder2 request = new NetworkRequest<>(url);
            request.setParser(new ByteArrayToStringConverter(this));
            request.setMethod("GET");
            com.uc.miniprogram.network.Request configRequest = request.build();
            // The response is turned into a string and handed to OnlineConfigCallback; the page
            // load above does not wait for it.
            configRequest.addObserver(new OnlineConfigCallback(this, miniGame));
            configRequest.execute();
        }
        // Reached on both paths after the load or bundle request was started; the early returns
        // skip it.
        startLoading();
    }

    public void markKeepAlive() {
        keepAlive = true;
    }

    @Override
    public void onProgressChanged(float progress) {
        // Every report at or above 1 posts its own task on the main thread after 500 ms;
        // pageFinished makes only the first one count.
        if (progress >= 1f) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    handlePageFinished();
                }
            }, 500);
        }
    }

    public void resetGame() {
        // The new holder from initWebView is wired again with the existing JS bridge.
        destroyWebView();
        initWebView();
        // The old reporter records the reset and is paused before it is dropped.
        getStatReporter().markEvent("reset");
        getStatReporter().pause();
        statReporter = null;
    }

    public void setFreeCopyEnable(boolean flag) {
        if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed()) {
            return;
        }
        ((MiniWebViewHolder) webView).setLongClickSuppressed(flag);
    }

    public void setJsBridge(GameJsBridge jsBridge) {
        this.jsBridge = jsBridge;
        // Wiring takes place at once if the holder exists; otherwise it waits for initWebView.
        setupJsBridge();
    }

    public void setLaunchTime(long launchTime) {
        talraNor.setLaunchTime(launchTime);
    }

    public void setLifecycleListener(WebViewEventListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void onBundleLoaded(BundleInfo bundleInfo, IUCacheBundleInfoGetter.CacheType cacheType) {
        // Bundle callbacks may arrive after teardown, so the holder and the activity are checked
        // again inside the posted task before any work.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (webView == null || ((MiniWebViewHolder) webView).isWebViewDestroyed()) {
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    MiniProgramLog.logWarnTagged("MiniProgram", "onGetGameBundle activity isFinishing");
                    return;
                }
                UCacheBundleInfo gameBundle = bundleInfo;
                if (gameBundle == null || TextUtils.isEmpty(null) || TextUtils.isEmpty(gameBundle.getPath())) {
                    MiniProgramCore.getInstance().getTracerService().traceLoadBundleError(getMiniProgramInfo(), gameBundle);
                    MiniProgramCore.getInstance().getWebViewBridge().setOption("加载失败，请重试。", Toast.LENGTH_LONG);
                    ((Activity) getContext()).finish();
                    return;
                }

                talraNor.put("is_memory_ucache", String.valueOf(false));
                talraNor.onEvent("bundleinfo_reveived_time");
                MiniProgramInfo miniGame = getMiniProgramInfo();
                if (miniGame == null) {
                    MiniProgramLog.logErrorTagged("WebViewPresenter", "MiniGame is null !!!!!!");
                    return;
                }
                // miniGame path from bundle;
                miniGame.path = gameBundle.getPath();
                if (StringUtils2.isEmpty(miniGame.appName) && StringUtils2.isNotEmpty(
                    null)) {
                    miniGame.appName = null;
                }
                miniGame.id = null;
                if (StringUtils2.isEmpty(miniGame.appIcon) && StringUtils2.isNotEmpty(
                    null)) {
                    miniGame.appIcon = null;
                }
                miniGame.appDes = null;
                miniGame.appId = null;
                miniGame.clientId = null;
                miniGame.version = gameBundle.getVersion();
                miniGame.entrance = null;
                miniGame.mHCBannerId = null;
                miniGame.mHCRewardId = null;
                miniGame.mTTBannerId = null;
                miniGame.mTTRewardId = null;
                miniGame.mCrossDomains = null;
                miniGame.mNavigateToMiniProgramAppList = null;
                miniGame.mNavigateToH5List = null;
                miniGame.mInnerInvokeList = null;

                miniGame.version = gameBundle.getVersion();
                // Marks whether the bundle came from the local cache; handlePageFinished passes
                // this on to reportLoadFinish.
                miniGame.fromLocal = (cacheType == IUCacheBundleInfoGetter.CacheType.Local);
                miniGame.entrance = null;
                miniGame.setOriginProjectConfigJson(null);

                MiniProgramCore.getInstance()
                    .getTracerService()
                    .onBundleReceived(miniGame,
                        cacheType == IUCacheBundleInfoGetter.CacheType.Local,
                        gameBundle.getDownloadInfo() != null ? gameBundle.getDownloadInfo().size : 0);
                talraNor.put("game_client_id", null);
                talraNor.put("game_path", gameBundle.getPath());

                String gamePath = null;
                String clientId = miniGame.clientId;
                if (!TextUtils.isEmpty(clientId)) {
                    gamePath = "https://" + clientId + ".apps.host.example/";
                }
                String entry;
                if (StringUtils2.isNotEmpty(miniGame.pageEntrance)) {
                    entry = gamePath + miniGame.pageEntrance;
                } else {
                    entry = ("/".equals(miniGame.entrance)) ? gamePath : gamePath + "index.html";
                }
                preConnect();
                // Kept in the field and applied to the host only when the page finishes.
                menuViewConfig = parseMenuConfig(miniGame.launchOptionsQuery);
                MiniProgramLog.logDebug("onGetGameBundle, updateMenuViewConfig");
                sendCrossDomains(miniGame);
                // The game start is queued before loadUrl, and it runs only once the holder is
                // ready.
                scheduleInjectAppInfo();
                String finalEntry = entry;
                MiniWebViewHolder.loadUrl((MiniWebViewHolder) webView, finalEntry);
                // Set only after the load call; talraNor then records the load time event.
                urlLoaded = true;
                talraNor.onEvent("url_load_time");
                MiniProgramCore.getInstance().getTracerService().onLoadUrl(miniGame);
                MiniProgramLog.logInfoTagged("WebViewPresenter", "loadUrl=" + finalEntry);
            }
        });
    }

    @Override
    public void bindViews(SparseArray<MiniPage> pages) {

    }

    @Override
    public String getTag() {
        return "webview";
    }

    @Override
    public void initData() {

    }

    @Override
    public MiniPageView createView() {
        // asView reads the field each time, so the holder must exist when the view is asked for.
        return new BaseMiniPageView() {
            @Override
            public View asView() {
                return ((MiniWebViewHolder) webView).getView();
            }
        };
    }

    @Override
    public void onStart() {
        // 延时 3 秒销毁 WebView
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyWebView();
            }
        }, 3 * 1000);
    }

    @Override
    public void onStop() {
        // Going to the background pauses the stat reporter and reports the stop with the current
        // session id and whether the page finished.
        foreground = false;
        getStatReporter().pause();
        MiniProgramManager.getInstance().reportStop(gameId, getStatReporter().getSessionId(), getEntry(), pageFinished);
        // markKeepAlive() keeps the web view running while the page is stopped.
        if (!keepAlive && webView != null) {
            MiniWebViewHolder.pauseWebView((MiniWebViewHolder) webView);
        }
    }

    @Override
    public void onDestroy() {
        foreground = true;
        MiniProgramLog.logError("WebViewPresenter onResume");
        if (webView != null) {
            MiniWebViewHolder.resumeWebView((MiniWebViewHolder) webView);
        }
        MiniProgramManager.getInstance().reportResume(gameId, getEntry(), pageFinished);
        getStatReporter().resume();
    }

    public void reload() {
        // Without a holder nothing is reset or timed.
        if (webView == null) {
            return;
        }
        MiniProgramLog.logInfo("WebView reload");
        // startTime and talraNor restart so that the finish handler reports this reload's own
        // timing through reportReload.
        reloading = true;
        startTime = System.currentTimeMillis();
        talraNor.start();
        ((MiniWebViewHolder) webView).reload();
        // Clears pageFinished and resets the controller, so the finish handler runs again and
        // reports through reportReload.
        startLoading();
    }
}
