/*
 * Attaches a worker to a web page. Navigation, page start, page finish and resource error events
 * each update state, url or loadFailed; navigations and page finishes then call loadForUrl.
 * loadForUrl picks the first matcher that fits the URL, the previous history URL and the state,
 * loads its bundle through PLWResManager, and creates or reloads a PLWInstance stored under the
 * matcher's hashCode. The worker renders into the page through loaderListener, while page scripts
 * reach it via the PelveDor interface, forwardMessage and jsChannel. WebContext carries the page
 * URL and title to the worker. onUnload releases the listeners registered in onLoad and destroys
 * all instances.
 */
package com.uc.application.pelvedor.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import app.jssdk.ResultCallback;
import app.webcore.WebPluginManager;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.MessageBridge;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PelveDorChannel;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.module.service.ServiceLocator;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import webcallback.NavigationEvents;
import webcallback.PageEventCache;
import webcallback.ResourceErrorEvents;
import webcallback.TitleEvents;

import numutil.NumberUtils;

public class PLWPlugin extends AbstractWebPlugin {
    private MessageBridge jsChannel = null;
    IUrlMatcher currentMatcher = null;
    /**
     * Phase of the latest page event. findMatcher accepts only matchers whose declared state
     * equals it, so each event sets it before loading.
     */
    private IUrlMatcher.State state;
    private List<IUrlMatcher> matchers = new ArrayList<>();
    SparseArray<PLWInstance> instances = new SparseArray<>();
    WebContext webContext = new WebContext();
    /**
     * Set by a resource error and cleared on each navigation; while set, onPageFinished loads
     * nothing.
     */
    private boolean loadFailed = false;
    /**
     * Pending delayed load from onPageFinished, cancelled by the next onPageStarted when the delay
     * setting is positive.
     */
    private CheckLoadDelayRunnable checkDelayRunnable;
    private PageEventCache.PageEventListener pageEventListener;
    private ResourceErrorEvents.ResourceErrorListener resourceErrorListener;

    /**
     * Each navigation sets the URL and state, then releases the current instance before loading.
     * The release clears currentMatcher, which lets loadForUrl replace it, and setting state first
     * makes findMatcher compare against this navigation.
     */
    private NavigationEvents.NavigationListener backForwardListener = new NavigationEvents.NavigationListener() {
        @Override
        public void onUrlLoading(String url) {
            loadFailed = false;
            webContext.url = url;
            state = IUrlMatcher.State.onUrlLoading;
            releaseInstance(PLWPlugin.this);
            loadForUrl(PLWPlugin.this, url);
        }

        @Override
        public void onGoBack(String oriUrl, String url) {
            loadFailed = false;
            webContext.url = url;
            state = IUrlMatcher.State.onGoBack;
            releaseInstance(PLWPlugin.this);
            loadForUrl(PLWPlugin.this, url);
        }

        @Override
        public void onGoForward(String oriUrl, String url) {
            loadFailed = false;
            webContext.url = url;
            state = IUrlMatcher.State.onGoForward;
            releaseInstance(PLWPlugin.this);
            loadForUrl(PLWPlugin.this, url);
        }
    };

    /**
     * Runs loadForUrl later for the URL captured at page finish; state is read when the runnable
     * runs, not when it is posted.
     */
    class CheckLoadDelayRunnable implements Runnable{

        private String url;

        public CheckLoadDelayRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            loadForUrl(PLWPlugin.this, url);
        }
    }

    /**
     * Builds {status: 0, error: {msg, code, domain: "PelveDorError"}} and delivers it as
     * UNKNOWN_ERROR. A JSON failure is ignored and whatever was built is still sent; a null
     * callback returns at once.
     */
    static void reportError(PLWPlugin p, ResultCallback callback, String msg, int code) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        JSApiResult apiResult = null;
        try {
            result.put("status", 0);
            JSONObject error = new JSONObject();
            error.put("msg", msg);
            error.put("code", code);
            error.put("domain", "PelveDorError");
            result.put("error", error);
        } catch (Exception e) {
        }
        apiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, result);
        callback.onResult(apiResult);
    }

    private TitleEvents.TitleListener titleListener = new TitleEvents.TitleListener() {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            webContext.title = s;
        }
    };

    /**
     * 根据url来加载worker程序
     *
     * @param url 需要校验的url
     */
    static void loadForUrl(PLWPlugin thiz, String url) {
        // No callback is passed, so only matchers whose state equals the current state qualify.
        IUrlMatcher matcher = thiz.findMatcher(url, null);
        if (matcher == null) {
            return;
        }
        // A matcher declared for JsApi stays current across page-driven loads; only
        // releaseInstance, which sets currentMatcher to null, lets a page load replace it.
        if (thiz.currentMatcher == null || thiz.currentMatcher.getState() != IUrlMatcher.State.JsApi) {
            thiz.currentMatcher = matcher;
            thiz.currentMatcher.getPageUrl();
            thiz.currentMatcher.getBundleName();
            String bundleName = thiz.currentMatcher.getBundleName();
            final long startTime = System.currentTimeMillis();
            // The hash and start time are fixed before the asynchronous load, so the new instance
            // is stored under the matcher that requested it.
            final int hash = thiz.currentMatcher.hashCode();
            final IUrlMatcher loaderMatcher = matcher;
            PLWResManager.getInstance().load(bundleName, new PLWResManager.LoadListener() {
                @Override
                public void onSuccess(String bundleName, String rel) {
                    PelveDorLog.logToServiceTagged("PlWPlugin", "loadRes Succ, bundleName:" + loaderMatcher.getBundleName());
                    // For example, a load for bundle a that finishes after the current matcher
                    // switched to bundle b fails this check and is ignored.
                    if (thiz.currentMatcher != null && TextUtils.equals(thiz.currentMatcher.getBundleName(), bundleName)) {
                        PLWInstance inst = thiz.instances.get(hash);
                        if (inst == null) {
                            if (thiz.webContext != null) {
                                thiz.webContext.bundleInfo.rel = rel;
                                thiz.webContext.bundleLoadStart = startTime;
                                thiz.webContext.bundleLoadEnd = System.currentTimeMillis();
                            }
                            inst = PLWInstanceFactory.getInstance().createInstance("fentador", thiz.currentMatcher != null ? thiz.currentMatcher.getPageUrl() : "",
                                    thiz.getBundleUrl(), thiz.loaderListener, thiz.webContext, bundleName);
                            if (inst != null) {
                                thiz.instances.put(hash, inst);
                            }
                        } else {
                            // An existing instance for this matcher is reloaded with the current
                            // worker data instead of creating a second one.
                            inst.reloadWith(thiz.getBundleUrl());
                        }
                    }
                }
                @Override
                public void onFail(String reason) {
                    PelveDorLog.logToService("loadRes Fail, bundleName:" + loaderMatcher.getBundleName());
                }
            });
        }
    }

    private IUrlMatcher findMatcher(String url, ResultCallback callback) {
        for (IUrlMatcher item : matchers) {
            // When the back-forward list holds at least two entries, lastUrl is the history entry
            // just before the current one; otherwise matchers get null.
            String lastUrl = null;
            if (this.getWebContainer() != null && this.getWebContainer().getWebView() != null) {
                WebBackForwardList bkForward = this.getWebContainer().getWebView().copyBackForwardList();
                if (bkForward != null && bkForward.getSize() >= 2) {
                    int index = bkForward.getCurrentIndex();
                    lastUrl = bkForward.getItemAtIndex(index - 1).getUrl();
                }
            }
            // 一般加载页面的判断需要满足state状态相同，或者是调用接口时刻的state
            if (item.matches(url, lastUrl)
                    && (item.getState() == state
                        || (callback != null && item.getState() == IUrlMatcher.State.JsApi))) {
                return item;
            }
        }
        return null;
    }

    static String getBundleName(PLWPlugin thiz) {
        if (thiz.currentMatcher == null) {
            return "";
        }
        return thiz.currentMatcher.getBundleName();
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    /**
     * Unlike the base plugin, rendering here does not wait for page finish, and bindInstance
     * injects no objects.
     */
    PelveDorChannel loaderListener = new PelveDorChannel() {
        @Override
        public void notifyRender() {
            if (currentMatcher == null) return;
            String content = PLWResManager.getMainData(PLWPlugin.getBundleName(PLWPlugin.this));
            if (!TextUtils.isEmpty(content)) {
                PLWPlugin.this.evaluateJavascript(content);
            }
        }

        @Override
        public void postToWorker(String s) {
            PLWPlugin.this.evaluateJavascript(s);
        }

        @Override
        public void bindListener(final MessageBridge msgBridge) {
            // With the config value "1", which is also the default, jsChannel is set at once on
            // the calling thread. Any other value defers it through ThreadManager, and messages
            // posted before that runnable runs are dropped.
            if ("1".equals(ServiceLocator.get(AppWorkerService.class)
                    .getConfig("appworker_enable_bind_chanel_opt", "1"))) {
                jsChannel = msgBridge;
            } else {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        jsChannel = msgBridge;
                    }
                });
            }
        }

        @Override
        public void bindInstance(PLWInstance inst) {

        }
    };


    @Override
    protected void onLoad() {
        NavigationEvents navigationEvents = WebPluginManager.getPlugin(NavigationEvents.class);
        // The page event and error listeners are kept in fields so onUnload can release the same
        // objects it registered.
        navigationEvents.getOrCreate(getWebContainer(), this.backForwardListener);

        TitleEvents titleEvents = WebPluginManager.getPlugin(TitleEvents.class);
        titleEvents.getOrCreate(getWebContainer(), this.titleListener);

        PageEventCache pageEventCache = WebPluginManager.getPlugin(PageEventCache.class);
        pageEventCache.getOrCreate(getWebContainer(), pageEventListener = new PageEventCache.PageEventListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webContext.url = url;
                // The delay comes from config and is 3000 ms by default. When it is positive, a
                // new page start cancels any delayed load still pending from the previous page.
                long checkDelayTime = NumberUtils.toLong(ServiceLocator.get(AppWorkerService.class)
                        .getConfig("worker_flag_check_delay_time", "3000"));
                if (checkDelayTime > 0) {
                    state = IUrlMatcher.State.onPageStart;
                    ThreadManager.removeRunnable(checkDelayRunnable);
                }

                // Starting the ext:lp:home URL, or starting a page while a JsApi matcher is
                // current, tears the instance down.
                if (TextUtils.equals(url, "ext:lp:home") || (currentMatcher != null && currentMatcher.getState() == IUrlMatcher.State.JsApi)) {
                    releaseInstance(PLWPlugin.this);
                }
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                state = IUrlMatcher.State.onPageFinished;
                // Pages that had a resource error, and the ext:lp:home URL, never load a worker.
                if (loadFailed || TextUtils.equals(url, "ext:lp:home")) {
                    return;
                }
                final long checkDelayTime = NumberUtils.toLong(ServiceLocator.get(AppWorkerService.class)
                        .getConfig("worker_flag_check_delay_time", "3000"));
                // When delayed checking is on and a matcher fits, a page-global comparison is
                // evaluated first. A result of "true" delays the load by the configured time, for
                // example 3000 ms; any other result posts it with no delay.
                if (checkDelayTime > 0 && findMatcher(url, null) != null) {
                    getWebContainer().evaluateJavascript("window.__2A728E9AAF1A4159__ == \"2B2F0E6904681071\"",
                            new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            final long retDelayTime = TextUtils.equals(value, "true") ? checkDelayTime : 0;
                            checkDelayRunnable = new CheckLoadDelayRunnable(url);
                            ThreadManager.postDelayed(2,
                                    checkDelayRunnable, retDelayTime);
                        }
                    });
                } else {
                    // Otherwise the load runs immediately; if no matcher fits, loadForUrl simply
                    // returns.
                    loadForUrl(PLWPlugin.this, url);
                }
            }
        });

        ResourceErrorEvents errorListener = WebPluginManager.getPlugin(ResourceErrorEvents.class);
        errorListener.getOrCreate(getWebContainer(), resourceErrorListener = new ResourceErrorEvents.ResourceErrorListener() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                loadFailed = true;
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

            }
        });
        // 注入接口
        this.addJavascriptInterface(new MessageBridge() {
            @JavascriptInterface
            @JSIInterface
            @com.uc.webview.export.JavascriptInterface
            @Override
            public void postMessage(String msg) {
                // Page scripts call PelveDor.postMessage, which reaches the worker through
                // jsChannel.
                forwardMessage(msg);
            }
        }, "PelveDor");
    }

    @Override
    public void onSettingChanged(String s) {

    }

    @Override
    protected void onUnload() {
        // Releases the same listener objects registered in onLoad, then destroys and clears every
        // instance.
        NavigationEvents navigationEvents = WebPluginManager.getPlugin(NavigationEvents.class);
        navigationEvents.release(getWebContainer(), this.backForwardListener);

        TitleEvents titleEvents = WebPluginManager.getPlugin(TitleEvents.class);
        titleEvents.release(getWebContainer(), this.titleListener);

        PageEventCache pageEventCache = WebPluginManager.getPlugin(PageEventCache.class);
        pageEventCache.release(getWebContainer(), this.pageEventListener);

        ResourceErrorEvents errorListener = WebPluginManager.getPlugin(ResourceErrorEvents.class);
        errorListener.release(getWebContainer(), this.resourceErrorListener);

        for (int i = 0; i < instances.size(); ++i) {
            PLWInstance inst = instances.valueAt(i);
            inst.destroy();
        }
        instances.clear();
    }

    public String getPageUrl() {
        if (currentMatcher != null) {
            return currentMatcher.getPageUrl();
        }
        return "";
    }

    public String getBundleUrl() {
        String bundleName = "";
        if (currentMatcher != null) {
            bundleName = currentMatcher.getBundleName();
        }
        return PLWResManager.getWorkerData(bundleName);
    }

    /**
     * Messages are dropped until the worker binds jsChannel.
     */
    public void forwardMessage(String data) {
        if (jsChannel != null) {
            jsChannel.postMessage(data);
        }
    }

    /**
     * Unlike the base plugin, the instance is reset, removed from the map and destroyed, so the
     * next load for this matcher creates a fresh one. currentMatcher is cleared even when no
     * instance existed.
     */
    static void releaseInstance(PLWPlugin thiz) {
        if (thiz.currentMatcher == null) return;
        PLWInstance inst = thiz.instances.get(thiz.currentMatcher.hashCode());
        if (inst != null) {
            inst.resetEngine();
            thiz.instances.remove(thiz.currentMatcher.hashCode());
            inst.destroy();
        }
        thiz.currentMatcher = null;
    }

    /**
     * Context handed to each new worker instance; the page and title listeners keep the annotated
     * url and title fields current.
     */
    static class WebContext extends BaseContext {
        @JSIInterface
        public String url = "";

        @JSIInterface
        public String title = "";

        private WebContext() {}

        @JSIInterface
        @Override
        public String getType() {
            return "web";
        }

        @Override
        public String getInitJS() {
            // The init script makes the global object act as window and self, with empty location,
            // document and navigator. It also sets up JScallback: buildId stores a callback under
            // an id that starts at a random number below 10000 and increments, and invoke calls
            // that callback once and deletes it. For example, starting at 42, buildId returns 42
            // then 43; invoke(42, d) runs the first callback, and a second invoke(42, d) does
            // nothing.
            return "window = this; self = this; window.location = {}; window.document = {}; window.navigator = {};" +
                    "JScallback = {\n" +
                    "  callbackMap: {},\n" +
                    "  callbackIdNum: Math.floor(Math.random() * 10000),\n" +
                    "  invoke: (callbackId, data) => {\n" +
                    "    let callback = JScallback.callbackMap[callbackId]\n" +
                    "    if (callback !== undefined) {\n" +
                    "      callback.call(this, data);\n" +
                    "    }\n" +
                    "    delete JScallback.callbackMap[callbackId];\n" +
                    "  },\n" +
                    "  buildId: (callback) => {\n" +
                    "    let callbackId = JScallback.callbackIdNum++;\n" +
                    "    JScallback.callbackMap[callbackId] = callback;\n" +
                    "    return callbackId;\n" +
                    "  }\n" +
                    "};";
        }
    }
}
