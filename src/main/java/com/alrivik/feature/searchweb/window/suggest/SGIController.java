/*
 * Keeps a skeleton prerender window ready through PreRenderManager and hands it out when a search
 * window opens, finishing the page according to that window's recorded prerender state. Startup
 * depends on the web core: startPreRender sets recheckPending while the core is not ready, and
 * onWebCoreLoadSuccess later posts retryPreRender, which either reloads an existing skeleton or
 * starts the deferred one. openSgiWindow takes the skeleton and, depending on its state, injects
 * the t0, first-render and SGI API scripts, loads the url directly, or parks a StartPendingInner
 * under the webview id until runPendingTask posts it. WebViewInfoStore links a url and a tag to
 * each webview id, so injectSgiInfo can copy the nearest SGI window's url into the skeleton.
 * Outcomes are reported as result codes to a callback or to the stat and trace reporters.
 */
package com.alrivik.feature.searchweb.window.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.search.window.SearchWindowParams;
import app.sgi.stat.SgiStatReporter;
import app.oblabex.info.OblaBexInfo;
import com.alrivik.feature.searchweb.trace.WindowTraceReporter;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.sgi.prerender.PreRenderEnum;
import com.alrivik.feature.webwindow.nezha.plugin.FirstRenderPlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import feedcache.ApiRegistry;
import web.script.SgiScriptBuilder;
import incognito.IncognitoHelper;
import window.stack.WindowStackApi;
import window.stack.WindowStackManager;

public class SGIController implements WebCoreLoadListener {
    /**
     * Readiness of the web core, checked by startPreRender; set in the constructor and then
     * overwritten by the load listener callbacks.
     */
    private boolean webCoreLoaded;
    private Context context;
    private WindowManager2 windowManager;
    private PreRenderManager preRenderManager;
    private WebViewInfoStore webViewInfoStore;
    private final ApiRegistry apiRegistry;
    private final CallbackRegistry registry = new CallbackRegistry();
    /**
     * Set when startPreRender was refused because the core was not loaded; retryPreRender clears
     * it with getAndSet(false), so each refusal leads to at most one deferred start.
     */
    private AtomicBoolean recheckPending = new AtomicBoolean(false);
    /**
     * Deferred tasks keyed by the skeleton's webview id, held only weakly; the strong reference
     * sits in runningTasks until the task finishes, and after that runPendingTask can find the
     * reference cleared and only logs it.
     */
    private Map<Integer, WeakReference<Runnable>> pendingRunnables = new HashMap<>();
    /**
     * Last handled "index_rootId" pair for onWindowStackChanged; for example, stack 1 with root
     * window 7 gives "1_7", and a repeat of that pair is ignored.
     */
    private String stackKey;

    private WindowStackApi stackHost;
    public SGIController(Context context, WindowManager2 windowManager, WindowStackApi stackHost) {
        this.context = context;
        this.windowManager = windowManager;
        this.stackHost = stackHost;
        webViewInfoStore = new WebViewInfoStore();
        apiRegistry = ApiRegistry.getInstance();
        preRenderManager = new PreRenderManager(context, windowManager);
        // Readiness is read before loadCore registers this controller as listener, so a core that
        // is already ready counts at once and later callbacks overwrite the value.
        webCoreLoaded = WebCoreManager.getInstance().isCoreReady();
        WebCoreManager.getInstance().loadCore(this);
        // For non-page (skeleton) prerender windows, stat option 32 is set on the browser webview
        // once the window exists; a null window or wrapper returns early.
        preRenderManager.setCreateListener(new PreRenderCreateCallback(this) {
            @Override
            public void onPreRenderCreated(SGIWebWindow preRenderWindow, SearchWindowParams request, boolean isPage) {
                if (preRenderWindow == null || preRenderWindow.getWebViewWrapper() == null) {
                    return;
                }
                WebViewWrapper webViewWrapper = preRenderWindow.getWebViewWrapper();
                if (!isPage && webViewWrapper != null && webViewWrapper.getBrowserWebView() != null) {
                    webViewWrapper.getBrowserWebView().getUCExtension().setStatOptions(32, null);
                }
            }
        });
        // Stat option 16 is set only when the prerender that started is a web page; skeleton
        // starts leave the options untouched.
        preRenderManager.setStartListener(new PreRenderStartCallback(this) {
            @Override
            public void onPreRenderStarted(SGIWebWindow window, SearchWindowParams request, boolean isWebPage) {
                if (window == null || window.getWebViewWrapper() == null) {
                    return;
                }
                WebViewWrapper webViewWrapper = window.getWebViewWrapper();
                if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null) {
                    if (isWebPage) {
                        webViewWrapper.getBrowserWebView().getUCExtension().setStatOptions(16, null);
                    }
                }
            }
        });
    }

    public BaseSearchWebWindow createPreRenderWindow(String url, SearchWindowParams request) {
        // Delegates to preRenderPage with its flag set to true; the manager decides what the
        // returned window holds.
        return preRenderManager.preRenderPage(url, request, true);
    }

    /**
     * Returns false and does no work when a skeleton already exists, or when the core is not
     * loaded. In the second case recheckPending lets retryPreRender start the skeleton later with
     * the source "reCheck".
     */
    public boolean startPreRender(String from) {
        if (preRenderManager.hasSkeletonWindow()) {
            return false;
        }
        if (!webCoreLoaded) {
            SgiLog.info("create preRender window on pending.");
            recheckPending.set(true);
            return false;
        }
        // The flag is cleared before the real start, so a core-load callback that arrives
        // afterwards does not start a second skeleton.
        recheckPending.set(false);
        return preRenderManager.preRenderSkeleton(from);
    }

    /**
     * Both pending stores are dropped before the skeleton is destroyed, so a later runPendingTask
     * for its webview id finds nothing to post.
     */
    public void reset() {
        runningTasks.clear();
        pendingRunnables.clear();
        preRenderManager.destroySkeletonWindow();
    }

    /**
     * Returns true only when a skeleton exists, its prerender state is SUCCESS, an SGIWebWindow is
     * found below the current window, and that window has a non-empty url in the store. The script
     * then sets window.sgiInfo to that url and dispatches QKEVT_SGI_INFO on the skeleton's
     * document.
     */
    public boolean injectSgiInfo() {
        if (!preRenderManager.hasSkeletonWindow()) {
            return false;
        }
        SGIWebWindow skeletonWindow = preRenderManager.peekSkeletonWindow();
        if (skeletonWindow == null) {
            return false;
        }
        if (!preRenderManager.getPreRenderStates().containsKey(skeletonWindow.getWebViewId())) {
            return false;
        }
        PreRenderEnum renderState = preRenderManager.getPreRenderStates().get(skeletonWindow.getWebViewId());
        if (PreRenderEnum.SUCCESS != renderState) {
            return false;
        }
        // Walks down from the current window until it reaches the first SGIWebWindow; running off
        // the bottom of the stack leaves window null and the method returns false.
        AbsWindow window = this.windowManager != null ? this.windowManager.getCurrentWindow() : null;
        while (window != null) {
            if (window instanceof SGIWebWindow) {
                break;
            }
            window = this.windowManager.getWindowBelow(window);
        }
        SGIWebWindow topWindow = window != null ? (SGIWebWindow) window : null;
        if (topWindow == null) {
            return false;
        }
        String info = webViewInfoStore.getUrl(topWindow.getWebViewId());
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        // JSONObject.quote turns the url into an escaped string literal, so embedded quotes stay
        // inside it; for example, ab"c is inserted as "ab\"c".
        String js = String.format("(()=>{" +
                "window.sgiInfo=%s;" +
                "var _ucEvent = new CustomEvent('%s', {" +
                "detail:{},bubbles:false,cancelable:true});if(document.dispatchEvent){" +
                "document.dispatchEvent(_ucEvent)}else{" +
                "document.fireEvent(_ucEvent)}" +
                "})();", JSONObject.quote(info), "QKEVT_SGI_INFO");
        int webViewId = skeletonWindow.getWebViewId();
        SgiLog.log("inject webViewId:" + webViewId + " js " + js, false);
        // A destroyed skeleton gets neither the script nor the presenter notice, but the tag below
        // is still stored and the method still returns true.
        if (skeletonWindow.isDestroyed()) {
            SgiLog.info("injectSGIInfo window was destroyed webViewId:" + webViewId);
        } else {
            skeletonWindow.getWebViewWrapper().evaluateJavascript(js, new SgiInfoCallback(webViewId));
            notifyPresenter(skeletonWindow, null, js);
        }
        // The tag records which url the skeleton was last given; openSgiWindow compares it with
        // the top SGI window's url to decide whether to inject again.
        webViewInfoStore.putTag(skeletonWindow.getWebViewId(), info);
        return true;
    }

    /**
     * Only presenters that implement SgiWindowCallback are notified; with null params, as from
     * injectSgiInfo, loadWindow receives an empty url and the script.
     */
    private void notifyPresenter(SGIWebWindow window, SearchWindowParams params, String js) {
        if (window == null || window.getContentContainer() == null) {
            return;
        }
        SearchWebPresenter presenter = window.getPresenter();
        if (!(presenter instanceof SgiWindowCallback)) {
            return;
        }
        presenter.loadWindow(window, params, params != null ? params.getUrl() : "", js);
    }

    /**
     * Turns a result code into a WindowState: the result flag is true only for "10000" and the
     * skeleton flag only for "10005". With id -1, meaning no window was taken, the store is not
     * consulted and fixed values are used: no ref, tag not empty, url empty. A null callback makes
     * this a no-op.
     */
    private void notifyResult(ValueCallback<SgiStatReporter.WindowState> callback, int webViewId,
                              String url, String errorCode) {
        if (callback != null) {
            boolean result = "10000".equals(errorCode);
            boolean isSkeleton = "10005".equals(errorCode);
            boolean hasRef;
            boolean tagEmpty;
            boolean urlEmpty;
            if (webViewId != -1) {
                tagEmpty = TextUtils.isEmpty(webViewInfoStore.getTag(webViewId));
                urlEmpty = TextUtils.isEmpty(webViewInfoStore.getUrl(webViewId));
                hasRef = webViewInfoStore.containsWebViewId(webViewId);
            } else {
                hasRef = false;
                tagEmpty = false;
                urlEmpty = true;
            }
            callback.onReceiveValue(new SgiStatReporter.WindowState(url, errorCode, isSkeleton, result, hasRef, tagEmpty, urlEmpty));
        }
    }

    /**
     * 取出骨架预渲染窗口并按预渲染状态处理请求，没有可用窗口时返回 null
     */
    public SGIWebWindow openSgiWindow(SearchWindowParams request, HashMap<String,String> params, ValueCallback<SgiStatReporter.WindowState> callback) {
        // Web-page requests never use the skeleton and are answered with 10001 before anything is
        // taken.
        if (request.isWebPage()) {
            notifyResult(callback, -1, request.getUrl(), "10001");
            return null;
        }
        if (!preRenderManager.hasSkeletonWindow()) {
            notifyResult(callback, -1, request.getUrl(),"10004");
            SgiLog.info("has not ref skeleton.");
            return null;
        }
        // A null take is reported with the same 10004 code as a missing skeleton.
        SGIWebWindow skeletonWindow = preRenderManager.takeSkeletonWindow();
        if (skeletonWindow == null) {
            notifyResult(callback, -1, request.getUrl(), "10004");
            SgiLog.info("consumeWindow return null");
            return null;
        }
        int webViewId = skeletonWindow.getWebViewId();
        String tag = webViewInfoStore.getTag(webViewId);
        SGIWebWindow top = null;
        if (windowManager != null) {
            AbsWindow window = windowManager.getCurrentWindow();
            while (window != null) {
                if (window instanceof SGIWebWindow) {
                    break;
                }
                window = windowManager.getWindowBelow(window);
            }
            top = (SGIWebWindow) window;
        }
        // Injection repeats when the nearest SGI window's url differs from the tag stored for the
        // skeleton; for example, tag "q=a" with top url "q=b" calls injectSgiInfo, while an empty
        // url skips it.
        if (top != null) {
            String url = webViewInfoStore.getUrl(top.getWebViewId());
            if (!TextUtils.isEmpty(url) && !url.equals(tag)) {
                injectSgiInfo();
            }
        }

        // The window is detached from its skeleton slot and laid out before the state checks, so
        // even the early error return below happens after the detach.
        preRenderManager.detachWindow(skeletonWindow, "skeleton");
        preRenderManager.layoutWindow(skeletonWindow);
        int renderWebViewId = skeletonWindow.getWebViewId();
        PreRenderEnum renderState = preRenderManager.getPreRenderStates().get(renderWebViewId);
        // A prerender that ended in ERROR and is showing the error page ends here with 10002 and a
        // null window.
        if (renderState != null && renderState == PreRenderEnum.ERROR && skeletonWindow.isShowingErrorPage()) {
            notifyResult(callback, renderWebViewId, request.getUrl(), "10002");
            SgiLog.info("renderState is error.");
            return null;
        }
        skeletonWindow.updatePageUrl(request.getBaseUrl());
        // SUCCESS injects scripts and reports 10000; PRE_START and START defer the work and report
        // 10005; ERROR without an error page injects like SUCCESS but reports 10002; any other
        // state loads the url directly and reports 10003.
        switch (renderState) {
            case SUCCESS:
                // inject t0 and api script into the pre-rendered page
                SgiLog.info("run inject webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                if (skeletonWindow.getContentContainer() != null && skeletonWindow.getContentContainer().getMainContentWebView() != null) {
                    skeletonWindow.getContentContainer().getMainContentWebView().setPageRealUrl(request.getUrl());
                }
                skeletonWindow.updateSearchQuery(request.getSearchText(), request.getUrl(), request.getUrl());

                // Stat option 42 receives the current time as FIX_START, the base url as FIX_URL
                // and wv_pt "1"; takePreRenderWindow uses option 40 with wv_pt "2".
                HashMap<String,String> p = buildStatParams(request.getBaseUrl());
                skeletonWindow.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(42, p);
                injectT0AndFirstRenderJs(skeletonWindow, request.getBaseUrl(), request.getT0Js());
                injectSgiApi(skeletonWindow, request);
                notifyResult(callback, renderWebViewId, request.getUrl(), "10000");
                break;
            case PRE_START:
            case START:
                // put pending
                SgiLog.info("put pending webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                // The task is held strongly in runningTasks and weakly in pendingRunnables;
                // runPendingTask for this id later posts it to thread 2. Code 10005 is reported
                // now, and the final code comes from reportPendingResult when the task runs.
                StartPendingInner inner = new StartPendingInner(skeletonWindow, request, params);
                pendingRunnables.put(renderWebViewId, new WeakReference<>(inner));
                runningTasks.add(inner);
                notifyResult(callback, renderWebViewId, request.getUrl(),"10005");
                break;
            default:
                // load page url directly
                SgiLog.info("run loadUrl webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                skeletonWindow.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(16, null);
                skeletonWindow.loadUrlWithOptions(request.getUrl(), request.getLoadFromWhere(), request.isSpecialLoad(), request.getSearchText(), true);
                notifyResult(callback, renderWebViewId, request.getUrl(), "10003");
                break;
            case ERROR:
                // reload when the error page is showing, otherwise inject scripts
                if (skeletonWindow.isShowingErrorPage()) {
                    SgiLog.info("reload webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                    skeletonWindow.reload();
                    notifyResult(callback, renderWebViewId, request.getUrl(), "10002");
                } else {
                    SgiLog.info("run inject webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                    if (skeletonWindow.getContentContainer() != null && skeletonWindow.getContentContainer().getMainContentWebView() != null) {
                        skeletonWindow.getContentContainer().getMainContentWebView().setPageRealUrl(request.getUrl());
                    }
                    skeletonWindow.updateSearchQuery(request.getSearchText(), request.getUrl(), request.getUrl());

                    HashMap<String,String> pp = buildStatParams(request.getBaseUrl());
                    skeletonWindow.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(42, pp);
                    injectT0AndFirstRenderJs(skeletonWindow, request.getBaseUrl(), request.getT0Js());
                    injectSgiApi(skeletonWindow, request);
                    notifyResult(callback, renderWebViewId, request.getUrl(), "10002");
                }
                break;
        }
        // After any branch of the switch, view-will-appear is dispatched. The reported stack index
        // is the current stack in incognito mode and the stack host's first stack index otherwise.
        onViewWillAppear(skeletonWindow.getWebViewWrapper(), skeletonWindow.getWebViewId());
        skeletonWindow.onWebViewStateChanged(IncognitoHelper.getInstance().isIncognito() ? windowManager.getCurrentStackIndex() : ((WindowStackManager)stackHost).getFirstStackIndex());

        // Extras are handed only to BaseSearchWebPresenter presenters; other presenters never
        // receive params.
        if (skeletonWindow.getPresenter() instanceof BaseSearchWebPresenter) {
            ((BaseSearchWebPresenter)skeletonWindow.getPresenter()).setExtras(params);
        }
        return skeletonWindow;
    }

    /**
     * For a base url U the map is FIX_START = current millis, FIX_URL = U, wv_pt = "1".
     */
    private HashMap<String, String> buildStatParams(String url) {
        HashMap<String, String> p = new HashMap<>();
        p.put("FIX_START", String.valueOf(System.currentTimeMillis()));
        p.put("FIX_URL", url);
        p.put("wv_pt", "1");
        return p;
    }

    /**
     * The create listener the prerender manager holds; PreRenderManager casts it back to reach this
     * controller's prerender states when a window is created.
     */
    abstract static class PreRenderCreateCallback implements PreRenderManager.PreRenderCreateListener {
        final SGIController controller;

        PreRenderCreateCallback(SGIController controller) {
            this.controller = controller;
        }
    }

    /**
     * The start listener the prerender manager holds; the SGI window callbacks cast it back to reach this
     * controller's prerender states.
     */
    abstract static class PreRenderStartCallback implements PreRenderManager.PreRenderStartListener {
        final SGIController controller;

        PreRenderStartCallback(SGIController controller) {
            this.controller = controller;
        }
    }

    /**
     * Completes a deferred openSgiWindow for a skeleton that was still rendering. It rereads the
     * prerender state when it runs, not when it was queued, so a render that finished in the
     * meantime takes the SUCCESS path.
     */
    class StartPendingInner implements Runnable {
        SGIWebWindow window;
        SearchWindowParams request;

        public StartPendingInner(SGIWebWindow window, SearchWindowParams request, HashMap<String,String> params) {
            this.window = window;
            this.request = request;
        }

        @Override
        public void run() {
            SGIController controller = SGIController.this;
            try {
                final int renderWebViewId = window.getWebViewId();
                final String traceId = window.getPresenter().getTraceId();
                PreRenderEnum renderState = getPreRenderManager(controller).getPreRenderStates().get(renderWebViewId);
                window.updatePageUrl(request.getBaseUrl());
                // A destroyed window returns without a report; the finally block still removes the
                // task from runningTasks.
                if (window.isDestroyed()) {
                    return;
                }
                SgiLog.info("pending run webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                // IDLE loads the url directly with 10003, SUCCESS injects with 10000, and ERROR
                // reloads or injects with 10002; any other state, such as one still starting, does
                // nothing and reports nothing.
                switch (renderState) {
                    case IDLE:
                        // load page url directly
                        SgiLog.info("pending run loadUrl webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                        window.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(16, null);
                        window.loadUrlWithOptions(request.getUrl(), request.getLoadFromWhere(), request.isSpecialLoad(), request.getSearchText(), true);
                        reportPendingResult(controller, traceId, renderWebViewId, request.getUrl(),"10003", request.getLoadFromWhere());
                        break;

                    case SUCCESS:
                        // inject t0 and api script into the pre-rendered page
                        SgiLog.info("pending run inject webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                        if (window.getContentContainer() != null && window.getContentContainer().getMainContentWebView() != null) {
                            window.getContentContainer().getMainContentWebView().setPageRealUrl(request.getUrl());
                        }
                        window.updateSearchQuery(request.getSearchText(), request.getUrl(), request.getUrl());

                        HashMap<String,String> p = createStatParams(controller, request.getBaseUrl());
                        window.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(42, p);
                        injectScripts(controller, window, request.getBaseUrl(), request.getT0Js());
                        injectSgiApiFor(controller, window, request);
                        reportPendingResult(controller, traceId, renderWebViewId, request.getUrl(),"10000", request.getLoadFromWhere());
                        break;
                    case ERROR:
                        // reload when the error page is showing, otherwise inject scripts
                        if (window.isShowingErrorPage()) {
                            SgiLog.info("pending reload webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                            window.reload();
                            reportPendingResult(controller, traceId, renderWebViewId, request.getUrl(),"10002", request.getLoadFromWhere());
                        } else {
                            SgiLog.info("pending run inject webViewId:" + renderWebViewId + " state:" + renderState + " url:" + request.getUrl());
                            if (window.getContentContainer() != null && window.getContentContainer().getMainContentWebView() != null) {
                                window.getContentContainer().getMainContentWebView().setPageRealUrl(request.getUrl());
                            }
                            window.updateSearchQuery(request.getSearchText(), request.getUrl(), request.getUrl());

                            HashMap<String,String> pp = createStatParams(controller, request.getBaseUrl());
                            window.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(42, pp);
                            injectScripts(controller, window, request.getBaseUrl(), request.getT0Js());
                            injectSgiApiFor(controller, window, request);
                            reportPendingResult(controller, traceId, renderWebViewId, request.getUrl(),"10002", request.getLoadFromWhere());
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                // Removal in finally takes the task out of runningTasks after early returns and
                // exceptions too, leaving only the weak map entry, which may then be cleared.
                getRunningTasks(controller).remove(this);
            }
        }
    }

    /**
     * Concurrent set that holds the strong references keeping pending tasks alive while
     * pendingRunnables holds only weak ones.
     */
    private Set<Runnable> runningTasks = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void onWebCoreLoadException() {
        // A failed core load marks the core as not ready, so later startPreRender calls defer
        // again.
        webCoreLoaded = false;
    }

    @Override
    public void onWebCoreLoadSuccess() {
        SgiLog.info("web core load success");
        // The flag is set before the retry is posted, so startPreRender, reached from
        // retryPreRender 100 ms later on thread 2, passes the readiness check.
        webCoreLoaded = true;
        ThreadManager.postDelayed(2, () -> {
            SGIController.retryPreRender(SGIController.this);
        }, 100L);
    }

    /**
     * With a skeleton present, the manager is asked to reload it if it errored; otherwise a
     * skeleton is started only if an earlier call was deferred. The atomic getAndSet lets just one
     * caller act on each deferral.
     */
    public static void retryPreRender(SGIController controller) {
        if (controller.preRenderManager.hasSkeletonWindow()) {
            controller.preRenderManager.reloadIfError();
        } else {
            if (controller.recheckPending.getAndSet(false)) {
                controller.startPreRender("reCheck");
            }
        }
    }

    public OblaBexInfo getApi(int webViewId) {
        return apiRegistry.get(webViewId);
    }

    /**
     * Passes the webview id to the store's addWebViewId and returns that result; injectSgiApi
     * calls this after a successful injection.
     */
    public boolean hasRenderedWebView(int webViewId) {
        return webViewInfoStore.addWebViewId(webViewId);
    }

    /**
     * Stores the url for the id through putUrl and returns its result; injectSgiInfo and
     * openSgiWindow later read that url back with getUrl.
     */
    public String getWebViewInfo(int webViewId, String url) {
        return webViewInfoStore.putUrl(webViewId, url);
    }

    /**
     * Delegates to the registry's updateHistory, while recordEvent below uses the registry's
     * register.
     */
    public void registerCallback(int webViewId, String event, OblaBexInfo callback) {
        registry.updateHistory(webViewId, event, callback);
    }

    public void registerApi(int webViewId, OblaBexInfo api) {
        apiRegistry.put(webViewId, api);
    }

    public void recordEvent(int webViewId, String data, int reporterId) {
        registry.register(webViewId, data, reporterId);
    }

    public void onViewWillAppear(WebViewWrapper view, int webViewId) {
        dispatchWebEvent(view, webViewId, "QKEVT_SGI_VIEW_WILL_APPEAR");
    }

    public void onViewDidAppear(WebViewWrapper view, int webViewId) {
        dispatchWebEvent(view, webViewId, "QKEVT_SGI_VIEW_DID_APPEAR");
    }

    /**
     * Takes the prerendered page window, detaches and lays it out, then sets stat option 40 with
     * FIX_START one millisecond before now and wv_pt "2". It returns null when the manager has no
     * page window.
     */
    public SGIWebWindow takePreRenderWindow() {
        SGIWebWindow window = preRenderManager.takePageWindow();
        if (window != null) {
            preRenderManager.detachWindow(window, "page");
            preRenderManager.layoutWindow(window);
            if (window != null && window.getWebViewWrapper() != null && window.getWebViewWrapper().getBrowserWebView() != null && window.getWebViewWrapper().getBrowserWebView().getUCExtension() != null) {
                HashMap<String,String> params = new HashMap<>();
                params.put("FIX_START", String.valueOf(System.currentTimeMillis() - 1));
                params.put("wv_pt", "2");
                window.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(40, params);
            }
        }
        return window;
    }

    public void onWindowSwitch(SwitchType opt, AbsWindow in, AbsWindow out, boolean owner) {
        // Only pops matter: when the last stack holds exactly one window, the skeleton receives
        // QKEVT_SGI_RESET.
        WindowStack stack = windowManager.getWindowStack(((WindowStackManager)stackHost).getLastStackIndex());
        if (opt == SwitchType.Pop && stack != null && stack.getWindowCount() == 1) {
            SgiLog.log("onWindowSwitch pop to homepage:" + (stack.getWindowCount() == 1), false);
            if (stack.getWindowCount() == 1) {
                dispatchResetEvent();
            }
        }
    }

    /**
     * Deduplicates by stack index and root id, with -1 for a null root, then resets the skeleton
     * when the new stack holds a single window.
     */
    public void onWindowStackChanged(int index, AbsWindow rootWindow) {
        int rootId = rootWindow != null ? rootWindow.getID() : -1;
        String windowKey = index + "_" + rootId;
        if (windowKey.equals(stackKey)) {
            return;
        }
        stackKey = windowKey;

        SgiLog.log("onSwitchWindowStack stackIndex:" + index + " rootWindow:" + rootId, false);

        WindowStack stack = windowManager.getWindowStack(index);
        if (stack != null && stack.getWindowCount() == 1) {
            dispatchResetEvent();
        }
    }

    /**
     * Peeks rather than takes, so the skeleton stays with the manager; no skeleton or no wrapper
     * means no event.
     */
    private void dispatchResetEvent() {
        if (preRenderManager.hasSkeletonWindow()) {
            SGIWebWindow skeletonWindow = preRenderManager.peekSkeletonWindow();
            if (skeletonWindow != null && skeletonWindow.getWebViewWrapper() != null) {
                dispatchWebEvent(skeletonWindow.getWebViewWrapper(), skeletonWindow.getWebViewId(), "QKEVT_SGI_RESET");
            }
        }
    }

    /**
     * @param view 当前窗口视图
     * @param id 视图Id
     * @param type 分发事件,
     *             QKEVT_SGI_VIEW_WILL_APPEAR,
     *             QKEVT_SGI_VIEW_DID_APPEAR,
     *             QKEVT_SGI_RESET
     */
    private void dispatchWebEvent(final WebViewWrapper view, int id, String type) {
        SgiLog.log("time:" + System.currentTimeMillis() + " webViewId:" + id + " dispatch " + type, false);
        // Creates a non-bubbling, cancelable CustomEvent of the given type and dispatches it on
        // document, falling back to fireEvent; the result goes to JsEventCallback with the id.
        view.evaluateJavascript(String.format("javascript:var _ucEvent = new CustomEvent('%s', {" +
                "detail:{},bubbles:false,cancelable:true});if(document.dispatchEvent){" +
                "document.dispatchEvent(_ucEvent)}else{" +
                "document.fireEvent(_ucEvent)}", type), new JsEventCallback(id));
    }

    /**
     * 注入t0.js和首屏重绘
     * @param window 窗体
     * @param baseUrl 原始地址
     * @param t0Js t0 js
     */
    private void injectT0AndFirstRenderJs(SGIWebWindow window, String baseUrl, String t0Js) {
        // The first-render flag is updated before its script is built. The t0 script comes first,
        // then the first-render script; for example, "a();" and "b();" become "a();b();". When
        // both are empty nothing is evaluated.
        FirstRenderPlugin.updateFirstRenderFlag(baseUrl);
        String firstRenderJs = FirstRenderPlugin.buildFirstRenderJs(baseUrl);
        StringBuilder js = new StringBuilder();
        if (!TextUtils.isEmpty(firstRenderJs) || !TextUtils.isEmpty(t0Js)) {
            js.append(!TextUtils.isEmpty(t0Js) ? t0Js : "").append(!TextUtils.isEmpty(firstRenderJs) ? firstRenderJs : "");
            int webViewId = window.getWebViewId();
            SgiLog.log("inject webViewId:" + webViewId + " t0Js: " + t0Js + " firstRenderJs:" + firstRenderJs, false);
            if (window.isDestroyed()) {
                SgiLog.log("injectT0Js window was destroyed webViewId:" + webViewId, false);
            } else {
                window.getWebViewWrapper().evaluateJavascript(js.toString(), new ExtT0JsCallback(webViewId));
            }
        }
    }

    /**
     * The script is built before clearPreHist is called on the request, and that earlier build is
     * the one evaluated. On a live window the url and extra script are set, the script is
     * evaluated, the presenter is notified with the request, and the id is recorded through
     * hasRenderedWebView.
     */
    private void injectSgiApi(SGIWebWindow window, SearchWindowParams request) {
        if (request == null) {
            return;
        }
        String js = SgiScriptBuilder.buildScript(request);
        request.clearPreHist();
        int webViewId = window.getWebViewId();
        SgiLog.info("inject webViewId:" + webViewId + " js " + js);
        if (window.isDestroyed()) {
            SgiLog.info("injectSgiApi window was destroyed webViewId:" + webViewId);
        } else {
            window.setUrl(request.getUrl());
            window.setExtJs(SgiScriptBuilder.buildScript(request));
            window.getWebViewWrapper().evaluateJavascript(js, new SgiApiCallback(webViewId));
            notifyPresenter(window, request, "");
            hasRenderedWebView(webViewId);
        }
    }

    /**
     * The entry is removed whether or not its runnable is still alive, so each id is posted at
     * most once per registration; an unknown id does nothing.
     */
    static void runPendingTask(SGIController controller, int webViewId) {
        Integer key = webViewId;
        if (controller.pendingRunnables.containsKey(key)) {
            SgiLog.info("handle pending webViewId:" + webViewId);
            WeakReference<Runnable> pair = controller.pendingRunnables.remove(key);
            if (pair != null) {
                Runnable runnable = pair.get();
                if (runnable != null) {
                    SgiLog.info("post pending webViewId:" + webViewId);
                    ThreadManager.post(2, runnable);
                } else {
                    SgiLog.info("handle pending webViewId:" + webViewId + " runnable empty.");
                }
            } else {
                SgiLog.info("handle pending webViewId:" + webViewId + " empty.");
            }
        }
    }

    /**
     * Static accessors that StartPendingInner uses to reach the controller's manager, injection
     * helpers, running set and stat parameters.
     */
    static PreRenderManager getPreRenderManager(SGIController controller) {
        return controller.preRenderManager;
    }

    static void injectScripts(SGIController controller, SGIWebWindow window, String baseUrl, String t0Js) {
        controller.injectT0AndFirstRenderJs(window, baseUrl, t0Js);
    }

    static void injectSgiApiFor(SGIController controller, SGIWebWindow window, SearchWindowParams request) {
        controller.injectSgiApi(window, request);
    }

    static Set<Runnable> getRunningTasks(SGIController controller) {
        return controller.runningTasks;
    }

    static HashMap<String,String> createStatParams(SGIController controller, String url) {
        return controller.buildStatParams(url);
    }


    /**
     * pending 任务执行后的结果统计
     * @param traceId 追踪Id
     * @param webViewId 视图Id
     * @param url 页面地址
     * @param result 结果码
     * @param loadFromWhere 加载来源
     */
    static void reportPendingResult(SGIController controller, String traceId, int webViewId, String url, String result, int loadFromWhere) {
        // Derives the same ref, tag and url flags as notifyResult. The pending result goes to
        // SgiStatReporter on the calling thread, then to WindowTraceReporter through
        // ThreadManager.execute.
        boolean isSuccess = "10000".equals(result);
        boolean hasRef;
        boolean tagEmpty;
        boolean urlEmpty;
        if (webViewId != -1) {
            tagEmpty = TextUtils.isEmpty(controller.webViewInfoStore.getTag(webViewId));
            urlEmpty = TextUtils.isEmpty(controller.webViewInfoStore.getUrl(webViewId));
            hasRef = controller.webViewInfoStore.containsWebViewId(webViewId);
        } else {
            hasRef = false;
            tagEmpty = false;
            urlEmpty = true;
        }
        SgiStatReporter.reportPendingFinish(traceId, url, result, isSuccess, hasRef, tagEmpty, urlEmpty, loadFromWhere);

        boolean finalHasRef = hasRef;
        boolean finalTagEmpty = tagEmpty;
        ThreadManager.execute(() -> {
            WindowTraceReporter.reportWinPending(traceId, result, finalHasRef, finalTagEmpty, url);
        });
    }
}
