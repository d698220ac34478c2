/*
 * Adapts the app's WebViewWrapper to the compass container's ICompassWebView interface. The
 * constructor reads its options from a params map, falling back to a default for each one, and
 * builds a CompassWebViewWrapper. The underlying browser view can appear later than the wrapper,
 * so most calls go through runWhenReady. That method runs a call on the UI thread once the browser
 * view exists, or stores it in pendingTasks, which WebViewCallbackWrapper drains when the wrapper
 * reports its creation. The inner wrapper builds injected markup from the compass API JS plus
 * queued head and body scripts, routes page callbacks to the current client, and decides when a
 * parent ViewPager may take a touch. doPrerender sizes the core view to the screen before passing
 * the URL to the engine's PrerenderHandler.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.jsbridge.CompassJSBridgeObject;
import com.uc.compass.base.Log;
import com.uc.compass.base.OnWebScrollEventListener;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.extension.util.BizHelper;
import com.uc.compass.export.module.jsbridge.CompassJSBridgeFactory;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IJSEventTarget;
import com.uc.compass.export.perf.CompassPrerenderHandler;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.PrerenderHandler;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.WebDialogManager;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.alrivik.startup.StartupCallback;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.DeviceUtils;
import app.context2.ThrowableFormatter;
import app.sysinfo.DimenUtil;
import app.webview.nightmode.WebViewNightModeUtils;
import app.webwindow.cms.AdapterWhitelistConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.webwindow.delegate.CompassClientSource;
import app.webwindow.delegate.InjectingClientProvider;
import app.webwindow.delegate.CompassClientProvider;

import webproxy.IWebViewProxyListener;

/**
 * The instance also receives UI commands through handleCommand and dispatches page events through
 * the JS bridge.
 */
public class CompassWebView implements ICompassWebView, ICompassWebView.IPrerenderProvider, UIMsg.Command, IJSEventTarget {
    private Context context;
    private CompassWebViewWrapper webView;
    private ICompassJSBridge jsBridge;
    /**
     * Holds calls deferred by runWhenReady while no live browser view exists, in call order. It is
     * null when nothing is queued, and PendingTasksRunner resets it to null before running the
     * list.
     */
    private ArrayList<Runnable> pendingTasks;

    /** The calls queued before the browser view exists, or null. */
    static ArrayList<Runnable> getPendingTasks(CompassWebView view) {
        return view.pendingTasks;
    }
    private WebDialogManager webWindowHelper;
    /**
     * Set only by doPrerender, after a prerender has been handed to the engine's handler;
     * isPrerender reports it.
     */
    private boolean prerendered;
    /**
     * After any setClient call this is a CompassWebViewClientWrapper, and it is null before the
     * first call. The inner wrapper reads it through clientOf at the moment it needs it.
     */
    private ICompassWebView.IClient client;

    /**
     * A missing key or a null params map gives these defaults: sync true, isPreload false,
     * jsCallbackID this object's hash code, and isForceUserSelect true. A value of another type
     * makes the cast throw ClassCastException.
     */
    public CompassWebView(Context context, Map<String, Object> params) {
        try (TraceEvent s = TraceEvent.scoped("CompassWebView" + ".<init>")) {
            this.context = context;
            this.webWindowHelper = new WebDialogManager(context);
            Boolean isSync = (Boolean) valueOr(params, "sync", true);
            Boolean isPreload = (Boolean) valueOr(params, "isPreload", false);
            Integer jsCallbackId = (Integer) valueOr(params, "jsCallbackID", hashCode());
            WebViewWrapper.WebViewCallback webViewCallback = (WebViewWrapper.WebViewCallback) valueOr(params, "onWebViewCreatedListener", null);
            WebViewCallbackWrapper webViewCallbackWrapper = new WebViewCallbackWrapper(webViewCallback);
            PluginList pluginList = (PluginList) valueOr(params, "config", null);
            CompassController.getInstance();
            // Backup rendering needs both the settings flag and the per-view useBackupRender
            // param; if either is false it is off.
            boolean useBackupRender = Settings.getInstance().getBoolean("cms_compass_enable_multi_render")
                    && (Boolean) valueOr(params, "useBackupRender", false);
            Boolean isForceUserSelect = (Boolean) valueOr(params, "isForceUserSelect", true);
            final WebViewWrapperBuilder builder = new WebViewWrapperBuilder();
            builder.setContext(this.context);
            builder.setSync(isSync);
            builder.setPreload(isPreload);
            builder.setJsCallbackId(jsCallbackId);
            builder.setWebViewCallback(webViewCallbackWrapper);
            builder.setConfig(pluginList);
            builder.setUseBackupRender(useBackupRender);
            builder.setForceUserSelect(isForceUserSelect);

            // The wrapper always exists from here on. If its browser view is not ready yet, every
            // runWhenReady call that follows is queued.
            webView = new CompassWebViewWrapper(builder);

            Boolean isApp = (Boolean) valueOr(params, "isApp", false);
            Object bizParamsObj = valueOr(params, "bizParams", null);
            // A bizParams value that is not a Map is treated as absent.
            Map bizParams = bizParamsObj instanceof Map ? (Map) bizParamsObj : null;
            // 初始化放入待执行队列，WebView 就绪后执行
            runWhenReady(() -> initWebView(this, isApp, bizParams));

            // The bridge is registered through addJavascriptInterface, which uses runWhenReady.
            // Its registration therefore runs or queues after the init task above.
            jsBridge = CompassJSBridgeFactory.getInstance().create(this.context, this);
            if (jsBridge != null) {
                addJavascriptInterface(jsBridge, "compassBridge");
            }

            // 部分参数调用webview系统方法实现
            Object extraParams = valueOr(params, "extraParams", null);
            if (extraParams instanceof JSONObject) {
                // fastjson's getIntValue yields 0 when the key is absent, so only the value
                // Color.WHITE skips the two setters below.
                int color = ((JSONObject) extraParams).getIntValue("backgroundColor");
                if (color != Color.WHITE) {
                    webView.setBackgroundColor(color);
                    webView.setCoreViewBackgroundColor(color);
                }
            }
            // When sInitWebCoreState is 0, the constructor asks StartupCallback to initialise the
            // web core. It then reports a stat event carrying the current stack trace, formatted
            // as text.
            if (RuntimeSettings.sInitWebCoreState == 0) {
                StartupCallback.initWebCore(true);
                Log.e("CompassWebView", "CompassWebView[init]: 内核未加载");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("stacktrace", ThrowableFormatter.INSTANCE.format(new Throwable()));
                StatAgent.u("init_webview_without_u4", hashMap);
            }
        }
    }

    /**
     * Forwards both creation callbacks to the optional caller callback. After the wrapper is
     * created, it runs the calls queued in pendingTasks.
     */
    class WebViewCallbackWrapper implements WebViewWrapper.WebViewCallback {
        /** The view whose queued calls this wrapper drains (read by the split-out PendingTasksRunner). */
        final CompassWebView outer = CompassWebView.this;
        private final WebViewWrapper.WebViewCallback innerCallback;

        // 执行 WebView 就绪前缓存的调用
        private class PendingTasksRunner implements Runnable {
            @Override
            public void run() {
                // The list is detached before any task runs. A task that calls runWhenReady again
                // then either runs directly or starts a new list, and never changes the list being
                // iterated.
                ArrayList<Runnable> tasks = pendingTasks;
                pendingTasks = null;
                if (tasks != null) {
                    for (Runnable task : tasks) {
                        task.run();
                    }
                }
            }
        }

        public WebViewCallbackWrapper(WebViewWrapper.WebViewCallback webViewCallback) {
            innerCallback = webViewCallback;
        }

        @Override
        public void onWebViewCreated(WebViewImpl webview) {
            if (innerCallback != null) {
                innerCallback.onWebViewCreated(webview);
            }
        }

        @Override
        public void onWebViewWrapperCreated(WebViewWrapper wrapper) {
            if (innerCallback != null) {
                innerCallback.onWebViewWrapperCreated(wrapper);
            }
            // webview 创建是异步的，创建前收到的调用已缓存，这里补执行
            PendingTasksRunner pendingTasksTask = new PendingTasksRunner();
            // This makes the same thread choice as runWhenReady: inline on the UI thread,
            // otherwise posted to thread 2.
            if (TaskRunner.isRunningInUIThread()) {
                pendingTasksTask.run();
            }
            else {
                ThreadManager.post(2, pendingTasksTask);
            }
        }

    }

    /**
     * Extends the app wrapper with queued injection scripts, arbitration of sideways touches with
     * a parent ViewPager, and client wrapping.
     */
    class CompassWebViewWrapper extends WebViewWrapper {
        /**
         * Head scripts are emitted on every injection at position 16. Body scripts are cleared
         * after the first injection that includes them.
         */
        private List<String> headScripts = new ArrayList<>();
        private List<String> bodyScripts = new ArrayList<>();

        private boolean horizontalScrollEnabled;
        private ViewPager parentViewPager;

        public CompassWebViewWrapper(WebViewWrapperBuilder builder) {
            super(builder);
        }

        /**
         * Holds the one listener installed by setIWebViewProxyListener, kept so that a later call
         * can remove it.
         */
        private BrowserWebViewEx.TouchListener proxyTouchListener;

        /**
         * Reports over-scroll of the page to one listener (a later call replaces it): a touch move
         * the page cannot follow in its direction goes out as overScrollBy values, the end of the
         * touch as the reset. GUESS: scroll ranges and allowed over-scroll are not known here and
         * are passed as 0.
         */
        public void setIWebViewProxyListener(final IWebViewProxyListener listener) {
            WebView view = getBrowserWebView();
            // Unless the browser view is a BrowserWebViewEx, nothing is removed or installed, so
            // any earlier listener stays.
            if (!(view instanceof BrowserWebViewEx)) {
                return;
            }
            BrowserWebViewEx browserView = (BrowserWebViewEx) view;
            if (proxyTouchListener != null) {
                browserView.removeTouchListener(proxyTouchListener);
                proxyTouchListener = null;
            }
            // A null listener only removes the earlier one.
            if (listener == null) {
                return;
            }
            proxyTouchListener = new BrowserWebViewEx.TouchListener() {
                private float lastX;
                private float lastY;

                @Override
                public void deactivate() {
                }

                @Override
                public void onActivate() {
                }

                @Override
                public void onHide() {
                }

                @Override
                public void onShow() {
                }

                @Override
                public boolean onTouchEvent2(BrowserWebViewEx webView, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getX();
                            lastY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            // Each delta is the previous position minus the current one. For
                            // example, lastY 500 and a new y of 480 give deltaY 20.
                            int deltaX = Math.round(lastX - event.getX());
                            int deltaY = Math.round(lastY - event.getY());
                            lastX = event.getX();
                            lastY = event.getY();
                            // Scroll limits and offsets are read from the core view when there is
                            // one, otherwise from the BrowserWebViewEx itself.
                            View core = webView.getCoreView() != null ? webView.getCoreView() : webView;
                            // Only vertical movement the view cannot follow is reported. For
                            // deltaY 20 the check is canScrollVertically(1), and if that is false
                            // the listener receives deltas 20 and the view's current scroll
                            // offsets.
                            if (deltaY != 0 && !core.canScrollVertically(deltaY < 0 ? -1 : 1)) {
                                listener.onOverScrolled(deltaX, deltaY, core.getScrollX(), core.getScrollY(), 0, 0, 0, 0, true);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            listener.onOverScrollReset();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            };
            browserView.addTouchListener(proxyTouchListener);
        }

        /**
         * An entry whose first character is '<', such as the meta tag from initWebView, is copied
         * as raw markup; any other entry is wrapped in script tags. A null list or builder adds
         * nothing.
         */
        private void appendScripts(List<String> scripts, StringBuilder sb) {
            if (scripts != null && sb != null) {
                for (int i = 0; i < scripts.size(); ++i) {
                    String script = scripts.get(i);
                    if (TextUtils.indexOf(script, "<") == 0) {
                        sb.append(script);
                    } else {
                        sb.append("<script>");
                        sb.append(script);
                        sb.append("</script>");
                    }
                }
            }
        }

        @Override
        public void setInjectJsProvider(UCExtension.InjectJSProvider p, int position) {
            // The wrapped provider's own output is always kept first. Only when its first argument
            // is 16 are the compass API JS, then the head scripts, then the body scripts appended,
            // in that order.
            super.setInjectJsProvider((i, s) -> {
                StringBuilder sb = new StringBuilder();
                String js = p.getJS(i, s);
                sb.append(js);
                if (i == 16) {
                    // 注入compass导出的api
                    boolean isUCBiz = BizHelper.getInstance().isUCBizUrl(s);
                    // The API JS is requested with true for URLs that isUCBizUrl rejects, and with
                    // false for those it accepts.
                    js = WebCompass.getInstance().getCompassApiJS(!isUCBiz);
                    if (!TextUtils.isEmpty(js)) {
                        sb.append("<script>");
                        sb.append(js);
                        sb.append("</script>");
                    }
                    if (!headScripts.isEmpty()) {
                        appendScripts(headScripts, sb);
                    }
                    if (!bodyScripts.isEmpty()) {
                        appendScripts(bodyScripts, sb);
                        // Clearing the list here means a body script reaches only the first page
                        // injected after it was added.
                        bodyScripts.clear();
                    }
                }
                return sb.toString();
            }, position);
        }

        @Override
        public void reload() {
            // The client is notified before the reload starts, and is skipped while setClient has
            // not been called.
            IClient client = clientOf(CompassWebView.this);
            if (client != null) {
                client.onReload();
            }
            super.reload();
        }

        /** Whether the page can still scroll sideways in either direction. */
        private boolean isInnerHorizontalScrollable() {
            WebView inner = getBrowserWebView();
            return inner != null && (inner.canScrollHorizontally(1) || inner.canScrollHorizontally(-1));
        }

        public void addScript(String script, boolean isHead) {
            if (isHead) {
                headScripts.add(script);
            } else {
                bodyScripts.add(script);
            }
        }

        public void setHorizontalScrollEnabled(boolean enable) {
            horizontalScrollEnabled = enable;
            setEnableInnerHorizontalScroll(enable);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean ret = super.dispatchTouchEvent(ev);
            // 开启内部横向滑动时，按需阻止父 ViewPager 拦截事件
            if (horizontalScrollEnabled) {
                // On a down event the nearest ViewPager ancestor is found and told not to
                // intercept while the view is alive. On each move, interception stays blocked only
                // while the page can still scroll sideways; otherwise the pager may take the
                // swipe. Up or cancel forgets the pager.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        parentViewPager = findParentViewPager(this);
                        if (parentViewPager != null) {
                            if (!isDestroyed()) {
                                parentViewPager.requestDisallowInterceptTouchEvent(true);
                            } else {
                                parentViewPager.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (parentViewPager != null) {
                            if (!isDestroyed() && isInnerHorizontalScrollable()) {
                                parentViewPager.requestDisallowInterceptTouchEvent(true);
                            } else {
                                parentViewPager.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        parentViewPager = null;
                        break;
                    default:
                        break;
                }
            }
            return ret;
        }

        /**
         * Walks up the parent chain recursively. It returns the nearest ViewPager, or null once a
         * parent is missing or is not a View.
         */
        private ViewPager findParentViewPager(View view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewPager) {
                return (ViewPager) parent;
            } else if (parent instanceof View) {
                return findParentViewPager((View) parent);
            }
            return null;
        }

        @Override
        public void setWebViewCallback(WebViewClientProvider webViewClient) {
            // Any provider that is not already a CompassClientProvider is wrapped in one. That
            // includes the InjectingClientProvider from initWebView.
            if (!(webViewClient instanceof CompassClientProvider)) {
                // The client is supplied through a callback rather than a value, so each getClient
                // call reads the field as it is at that moment and sees clients set after this
                // call.
                webViewClient = new CompassClientProvider(CompassWebView.this.webView, CompassWebView.this, new CompassClientSource() {
                    @Override
                    public ICompassWebView.IClient getClient() {
                        return clientOf(CompassWebView.this);
                    }
                }, webViewClient);
            }
            super.setWebViewCallback(webViewClient);
        }

    }

    public WebViewWrapper getWebViewWrapper() {
        return webView;
    }

    private static ICompassWebView.IClient clientOf(CompassWebView webView) {
        return webView.client;
    }

    /**
     * Prepares the wrapper as a normal page would be, with JS injection and night mode, then lays
     * out the core view at screen size and starts the engine prerender. prerendered is set only
     * when the engine provides a PrerenderHandler.
     */
    public static void doPrerender(final CompassWebView webView, final String url, int windowType, final PrerenderHandler.PrerenderClient client,
                                   final String referer, final Map<String, String> extraHeaders, final int startLoadMs, final int startLifecycleMs) {
        WebJsInjector webJsInjector = new WebJsInjector();
        webJsInjector.injectJs(null, webView.webView, url);
        // 预加载时候就应用夜间模式
        WebViewNightModeUtils.applyNightMode(webView.webView, url);
        // Fullscreen window types add the status bar height. For example, a 2000 px screen with a
        // 60 px bar gives a bottom of 2060.
        boolean scrollAble = CompassPrerenderHandler.instance().isFullscreen(windowType);
        WebView uc_webview = webView.getWebView();
        if (uc_webview != null) {
            View core_view = uc_webview.getCoreView();
            if (null != core_view) {
                DisplayMetrics metrics = webView.context.getResources().getDisplayMetrics();
                core_view.setTop(0);
                int bottom;
                if (scrollAble) {
                    bottom = metrics.heightPixels + StatusBarManager.getInstance().getStatusBarHeight();
                } else {
                    bottom = metrics.heightPixels;
                }
                core_view.setBottom(bottom);
                core_view.setLeft(0);
                // 核心内容区域按照375宽度显示
                boolean needAdapter = URLUtil.isNetworkUrl(url) &&
                        AdapterWhitelistConfig.getInstance().isLargeScreenAdapted(url)
                                && DeviceUtils.isWideScreen();
                // When adapting, the core view is exactly 375 dp wide, for example 1125 px at
                // density 3. Otherwise it spans the full screen width. In both cases the height is
                // the bottom computed above.
                if (needAdapter) {
                    int rightMargin = ResourceUtil.baseWidth;
                    int rightEdge = DimenUtil.dpToPx(375.0f);
                    core_view.setRight(rightEdge);
                    // EXACTLY specs make the measured size equal the bounds just set, since no
                    // layout pass from a parent sizes the view here.
                    core_view.measure(
                            View.MeasureSpec.makeMeasureSpec(rightEdge, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(bottom, View.MeasureSpec.EXACTLY)
                    );
                } else {
                    core_view.setRight(metrics.widthPixels);
                    core_view.measure(
                            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(bottom, View.MeasureSpec.EXACTLY)
                    );
                }
            }
        }
        UCExtension extension = webView.getWebView().getUCExtension();
        if (extension != null) {
            PrerenderHandler prerenderHandler = extension.getPrerenderHandler();
            if (prerenderHandler != null) {
                if (webView.webView != null) {
                    // The user agent is chosen for the prerender URL before the load is queued.
                    UserAgentManager.getInstance().applyUserAgent(webView.webView.getWebContainer(), url);
                }
                prerenderHandler.setPrerenderClient(client);
                prerenderHandler.addPrerender(url, referer, extraHeaders, startLoadMs, startLifecycleMs);
                webView.prerendered = true;
            }
        }
    }

    @Override
    public void attach(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        parent.addView(webView, index, params);
    }

    @Override
    public void addView(View view) {
        webView.addView(view);
    }

    @Override
    public void removeView(View view) {
        webView.removeView(view);
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void reload() {
        // Like the other deferred calls, a reload requested before the browser view exists is
        // replayed after creation, in request order.
        runWhenReady(() -> webView.reload());
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        runWhenReady(() -> webView.loadUrl(url, map));
    }

    @Override
    public void loadData(String data, String baseUrl) {
        // baseUrl is passed both as the base and as the history URL, with a fixed text/html type
        // and UTF-8 encoding.
        runWhenReady(() -> webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", baseUrl));
    }

    @Override
    public void setEnableInnerHorizontalScroll(boolean enable) {
        // Unlike most calls, this is applied at once to the wrapper and is not queued.
        if (webView != null) {
            webView.setHorizontalScrollEnabled(enable);
        }
    }

    // WebView 可用时直接执行，否则缓存到 WebView 创建后再执行
    private void runWhenReady(final Runnable task) {
        // The view counts as unavailable when the wrapper is null, has no browser view yet, or is
        // destroyed. Calls made after destroy are therefore stored, not run.
        boolean isViewReleased = (webView == null || webView.getBrowserWebView() == null || webView.isDestroyed());
        if (!isViewReleased) {
            // When the view is ready, the task runs on the UI thread: inline if already there,
            // otherwise posted to thread 2.
            if (TaskRunner.isRunningInUIThread()) {
                task.run();
            } else {
                ThreadManager.post(2, task);
            }
        } else {
            // The list is created on first use and keeps tasks in call order.
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(task);
        }
    }

    /**
     * A null map and a null value both yield the default, so an explicit null in params cannot
     * override a default.
     */
    static private Object valueOr(Map<String, Object> params, String key, Object defaultValue) {
        if (params != null) {
            Object value = params.get(key);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    @Override
    public ICompassJSBridge getJSBridge() {
        return jsBridge;
    }

    @Override
    public void addJavascriptInterface(Object interfaceObj, String interfaceName) {
        // Empty names are ignored. Otherwise registration waits for the browser view like other
        // calls.
        if (!TextUtils.isEmpty(interfaceName)) {
            runWhenReady(() -> webView.addJavascriptInterface(interfaceObj, interfaceName));
        }
    }

    @Override
    public ICompassWebView.IClient getClient() {
        return client;
    }

    @Override
    public void setClient(IClient client) {
        // Only one CompassWebViewClientWrapper is kept. A wrapper argument replaces the field; a
        // plain client becomes the inner client of the existing wrapper, or is wrapped in a new
        // one when there is none.
        if (client instanceof CompassWebViewClientWrapper) {
            this.client = client;
        } else {
            if (this.client instanceof CompassWebViewClientWrapper) {
                ((CompassWebViewClientWrapper)this.client).setInnerClient(client);
            } else {
                this.client = new CompassWebViewClientWrapper(client);
            }
        }

        // Each call registers another listener. That listener forwards web events, with the view's
        // extension, to ActivePromotionTrace whenever the browser view exists.
        if (this.client instanceof CompassWebViewClientWrapper) {
            ((CompassWebViewClientWrapper)this.client).addWebViewEventListener(new CompassWebViewClientWrapper.WebViewEventListener() {
                @Override
                public void onPageStarted(ICompassWebView webView, String url, Bitmap favicon) {

                }

                @Override
                public void onPageFinished(ICompassWebView webView, String url) {

                }

                @Override
                public void onWebViewEvent(ICompassWebView webView, int event, Object param) {
                    if (webView.getWebView() != null) {
                        ActivePromotionTrace.traceWebEvent(event, param, webView.getWebView().getUCExtension());
                    }
                }
            });
        }
    }

    @Override
    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }

        return false;
    }

    @Override
    public void dispatchEvent(String eventName, Object eventData, @EventTargetOption int eventTarget) {
        // Events with an empty name are dropped. Otherwise the bridge dispatches them, or, without
        // a bridge, the dispatch script is evaluated directly and a warning is logged.
        if(TextUtils.isEmpty(eventName)) {
            return;
        }
        if (jsBridge != null) {
            jsBridge.dispatchEvent(eventName, eventData, eventTarget);
        } else {
            evaluateJavascript(CompassJSBridgeObject.getDispatchEventJS(eventName, eventData, eventTarget).toString(), null);
            Log.w("CompassWebView", "dispatchEvent, compass jsBridge null");
        }
    }

    @Override
    public void evaluateJavascript(String script) {
        // The empty callback discards the script's result.
        runWhenReady(() -> webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
            }
        }));
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        runWhenReady(() -> webView.evaluateJavascript(script, callback));
    }

    @Override
    public void setBackgroundColor(int color) {
        runWhenReady(() -> {
            webView.setCoreViewBackgroundColor(color);
        });
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public WebView getWebView() {
        // Returns null until the wrapper's browser view has been created.
        return webView.getBrowserWebView();
    }

    @Override
    public Bitmap requestSnapshot() {
        // No snapshot is produced; callers always receive null.
        return null;
    }

    /**
     * addToHead 为 true 时每次页面加载都会注入，否则只注入一次
     */
    @Override
    public void injectT0JS(String js, boolean addToHead) {
        if (!TextUtils.isEmpty(js)) {
            // The script is only stored here. It reaches the page when the wrapper's injection
            // provider is next asked with 16, and it does not wait for runWhenReady.
            webView.addScript(js, addToHead);
        }
    }

    @Override
    public void injectT0JS(String js) {
        // The single-argument form stores the script as a head script, so it is injected on every
        // page load.
        injectT0JS(js, true);
    }

    @Override
    public void addPrerender(String url, String header, final int startPrerenderMs, final int lifecycleTime, int windowType, final Map<String, String> extraHeaders, final PrerenderHandler.PrerenderClient client) {
        // The prerender waits for the browser view, because doPrerender needs its core view and
        // extension.
        runWhenReady(() -> doPrerender(CompassWebView.this, url, windowType, client, header, extraHeaders, startPrerenderMs, lifecycleTime));
    }

    @Override
    public void addPrerender(final String url, String header, int startPrerenderMs, int lifecycleTime, final PrerenderHandler.PrerenderClient client) {
        // A non-empty header is sent as the referer HTTP header. doPrerender then receives a null
        // referer argument and window type 0.
        String referer = null;
        if (!TextUtils.isEmpty(header)) {
            referer = header;
        }
        Map<String, String> extraHeaders = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) {
            extraHeaders.put("referer", referer);
        }
        addPrerender(url, null, startPrerenderMs, lifecycleTime, 0, extraHeaders, client);
    }

    @Override
    public void pause() {
        // Pause and resume are deferred like other calls, so before creation they replay in the
        // order requested.
        runWhenReady(new WebViewPauseTask(this));
    }

    @Override
    public void resume() {
        runWhenReady(new WebViewResumeTask(this));
    }

    @Override
    public void stopLoading() {
        runWhenReady(() -> webView.stopLoading());
    }

    @Override
    public boolean isPrerender() {
        return prerendered;
    }

    @Override
    public void handleCommand(int command, UIMsg.Params params, UIMsg.Params attach) {
        // Only command 1 is handled. It reads event, detail and target (default 0) from params and
        // dispatches the event; other commands, null params and empty event names do nothing.
        switch (command) {
            case 1:
                if (null != params) {
                    String eventName = UIMsg.Params.fetch(params, "event", String.class, null);
                    if (!TextUtils.isEmpty(eventName)) {
                        dispatchEvent(eventName,
                                params.get("detail"),
                                UIMsg.Params.fetch(params, "target", Integer.class, 0));
                    }
                }
                break;

        }

    }

    /**
     * Installing this listener replaces any earlier one, since setIWebViewProxyListener keeps only
     * one.
     */
    @Override
    public void addOnScrollEventListener(final OnWebScrollEventListener listener) {
        if (webView != null) {
            webView.setIWebViewProxyListener(new IWebViewProxyListener() {
                @Override
                public void onOverScrolled(int scrollX02, int scrollY02, int scrollX01, int scrollY01, int range, int scrollRange02, int scrollRange01, int scrollRange11, boolean clampedY) {
                    // Top over-scroll means scrollY02 is negative while scrollY01 is 0. For
                    // example, dragging down at the top gives a deltaY of -15 with a scroll Y of
                    // 0, which reports true.
                    if (scrollY02 < 0 && scrollY01 == 0) {
                        listener.onOverScrollOnTop(true);
                    }
                }

                @Override
                public void onOverScrollReset() {
                    // The end of every touch, or its cancellation, reports false, whether or not
                    // true was reported.
                    listener.onOverScrollOnTop(false);
                }
            });
        }
    }

    /**
     * Runs as the first queued task of the constructor. A null isApp counts as false. The
     * InjectingClientProvider installed here is wrapped by setWebViewCallback, and the compass
     * meta tag becomes a head script emitted as raw markup on every page.
     */
    public static void initWebView(final CompassWebView webviewProxy, Boolean isApp, Map bizParams) {
        boolean isAppBool = false;
        if (isApp != null && isApp.booleanValue()) {
            isAppBool = true;
        }
        webviewProxy.webView.setWebViewCallback(new InjectingClientProvider(webviewProxy.webView, webviewProxy.webWindowHelper, bizParams, webviewProxy.context, isAppBool));
        webviewProxy.injectT0JS("<meta name='wpk-c1' content='compass'>", true);
    }

    @Override
    public void destroy() {
        // The bridge is released before the wrapper is destroyed. Both wait for the browser view
        // like other calls.
        runWhenReady(() -> {
            if (jsBridge != null) {
                jsBridge.release();
            }
            webView.destroy();
        });
    }

}
