/*
 * Hosts one web page for a given URL and ties its web view to manifest lookup, data prefetch,
 * preheating, an app worker and a lifecycle dispatcher. setUrl resolves the manifest and may start
 * preheating and a worker. setWebView wraps the web view's client so that the inner
 * WebViewEventListener sees page start, page finish and web view events. Those callbacks drive the
 * CompassLifecycle states that reach the inner Page and the web lifecycle listener. The
 * container's own onPause, onResume and onDestroy feed the same lifecycle. destroy releases
 * prerenders, the web view, the worker and cached data, and can postpone page teardown on the UI
 * thread.
 */
package com.uc.compass.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.env.CompassEnvCenter;
import com.uc.compass.page.env.CompassEnvHelper;
import com.uc.compass.page.env.IEnvItemChangedListener;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.lifecycle.WebLifecycleManager;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.preheat.PreheatHandler;
import com.uc.compass.preheat.PreheatHandlerManager;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.preheat.PrerenderWrapper;
import com.uc.compass.stat.CompassWebViewStats;
import com.uc.compass.webview.CompassWebViewClientWrapper;
import com.uc.compass.webview.WebViewManager;

import java.util.Objects;

public class CompassContainer extends AbstractCompassContainer {

    private final String tag = "CompassContainer";
    private final Context context;
    private final ICompassPage page;
    private ICompassWebView webView;
    private String url;
    private Manifest manifest;
    private PreheatHandler preheatHandler;
    private final CompassWebViewStats stats;
    private boolean destroyed = false;
    /**
     * Makes clearData run at most once, so a second destroy path does not clear the prefetch or
     * manifest cache again.
     */
    private boolean dataCleared = false;
    /**
     * Set true by onPageFinished for an http URL and reset by onPageStarted; setUrl reads it when
     * the URL is unchanged.
     */
    private boolean httpPageLoaded = false;
    private final CompassLifecycle lifecycle = new CompassLifecycle();
    /**
     * Becomes true only when the pending runnable from onPageStarted runs, so onResume sends
     * RESUME only after CREATE has been dispatched.
     */
    private boolean created = false;
    private boolean resumed = false;
    /**
     * Delay in ms used by destroy when delayDestroy is set; setDestroyPageDelayTimeout keeps it
     * within 0..2000.
     */
    private long destroyDelayTimeout = 1000;
    private boolean delayDestroy = false;

    public CompassContainer(Context context, String url) {
        this.context = context;
        // The page must exist before the lifecycle listeners below are registered, because both
        // wrap it.
        this.page = new Page();
        this.stats = new CompassWebViewStats();
        // An empty URL skips manifest lookup; setUrl can be called later.
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        }
        this.lifecycle.addLifecycleListener(page);
        this.lifecycle.addLifecycleListener(WebLifecycleManager.obtainLifecycleListener(page));
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return appWorker;
    }

    /**
     * Destroys the web view and unregisters the page's env listener without running the rest of
     * the container teardown.
     */
    public static void destroyPage(CompassContainer container) {
        if (container.page != null) {
            container.page.destroy();
        }
    }

    /**
     * Prefetch data is keyed by URL and only cleared for http URLs, while the manifest cache entry
     * is always cleared.
     */
    public void clearData() {
        if (dataCleared) {
            return;
        }
        if (HttpUtil.isHttpScheme(url)) {
            final String urlRef = url;
            DataPrefetchManager.getInstance().clearDataPrefetch(urlRef);
        }
        ManifestManager.getInstance().clearCached(url);
        dataCleared = true;
    }

    @Override
    public ICompassPage currentPage() {
        return page;
    }

    @Deprecated
    public void destroy() {
        if (destroyed) {
            return;
        }
        // A delay of -1 is passed when delayDestroy is off; the same value decides below whether
        // the init task runs now or is posted.
        PrerenderManager.getInstance().destroyAllPrerenderInContainer(this,
                delayDestroy ? destroyDelayTimeout : -1);
        if (webView != null) {
            // A prerendered web view is handed back to PrerenderManager before WebViewManager
            // drops it.
            if (webView.isPrerender()) {
                PrerenderManager.getInstance().releaseAttachedPrerender(webView);
            }
            WebViewManager.getInstance().remove(webView);
        }
        if (appWorker != null) {
            appWorker.destroy();
        }
        // 2.clearData
        clearData();
        // 3.destroyPage
        ContainerInitTask initTask = new ContainerInitTask(this);
        long delay = delayDestroy ? destroyDelayTimeout : -1;
        // A timeout of 0 also runs the task at once, because only a positive delay is posted. For
        // example, with delayDestroy set and the default 1000 the task runs one second later on
        // the UI thread.
        if (delay <= 0) {
            initTask.run();
        } else {
            TaskRunner.postOnUiThreadDelayed(initTask, delay);
        }
        CompassContainerManager.getInstance().removeContainer(this);
        // Set last, so a repeated destroy or onDestroy call returns early once everything above
        // has run.
        destroyed = true;
    }

    @Override
    public Manifest getManifest() {
        return manifest;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        // The extension client is told first, while the web view is still alive, and then DESTROY
        // is dispatched before the teardown in destroy().
        if (webView != null && webView.getClient() instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient)webView.getClient()).onBeforeDestroy(webView);
        }
        lifecycle.update(CompassLifecycle.State.DESTROY);
        destroy();
    }

    @Override
    public void onPause() {
        // Pause is dispatched even before CREATE, while RESUME waits on the created flag.
        resumed = false;
        lifecycle.update(CompassLifecycle.State.PAUSE);
        if (webView != null && webView.getClient() instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient)webView.getClient()).onPause(webView);
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        // Before the first page has been created, only the resumed flag is recorded. The pending
        // runnable from onPageStarted then sends RESUME right after CREATE.
        if (created) {
            lifecycle.update(CompassLifecycle.State.RESUME);
        }
    }

    public void setDelayDestroy(boolean delayDestroy) {
        this.delayDestroy = delayDestroy;
    }

    /** default 1000ms, max 2000ms */
    public void setDestroyPageDelayTimeout(long timeout) {
        // Clamps the value to 0..2000. For example, -5 becomes 0 and 3000 becomes 2000.
        destroyDelayTimeout = Math.max(timeout, 0);
        destroyDelayTimeout = Math.min(destroyDelayTimeout, 2000);
    }

    @Deprecated
    public void setDisableWindowBackEvent(boolean disable) {}

    public void setUrl(String url) {
        // Non-http URLs are ignored and leave the current URL and manifest as they are.
        if (!HttpUtil.isHttpScheme(url)) {
            return;
        }
        // 避免重复设置
        String originUrl = this.url;
        this.url = url;
        // This is true only when the new URL equals the stored one. In that case the manifest,
        // worker and preheat handler are kept.
        boolean isSameHost = TextUtils.equals(originUrl, url);
        if (!isSameHost) {
            if (!TextUtils.isEmpty(originUrl)) {
                DataPrefetchManager.getInstance().clearDataPrefetch(originUrl);
            }
            if (appWorker != null) {
                appWorker.destroy();
                appWorker = null;
            }
            preheatHandler = null;
            manifest = null;
        }
        // The lookup time in ms is recorded under "gmt". For example, a start at 100 and an end at
        // 145 records "45".
        if (manifest == null) {
            long startManifestTime = System.currentTimeMillis();
            manifest = ManifestManager.getInstance().getManifest(new LoadUrlParams(this.url));
            String gmt = String.valueOf(System.currentTimeMillis() - startManifestTime);
            if (stats != null) {
                stats.record("gmt", gmt);
            }
        }
        // A missing or fallback manifest switches ulog output off, and no preheat or worker is set
        // up.
        if (manifest == null || manifest.isFallback) {
            Log.markPrintLogToUlog(false);
        } else {
            Log.markPrintLogToUlog(true);
            // Reloading the same URL after its http page has finished drops the earlier prefetched
            // data.
            if (isSameHost && httpPageLoaded) {
                DataPrefetchManager.getInstance().clearDataPrefetch(originUrl);
            }
            // A handler is created once per URL. onPageFinished nulls it, so a later setUrl for
            // the same URL notifies app start again.
            if (preheatHandler == null) {
                AppEventDispatcher.instance().notifyOnAppStart(manifest, this.url);
                preheatHandler =
                        PreheatHandlerManager.getInstance().popOrNew(manifest);
                preheatHandler.notifyBeforeLoadUrl(this.url);
            }
            // A worker is launched only when the URL changed and the manifest declares one.
            if (!isSameHost && appWorker == null && manifest.appWorker != null) {
                launchWorker(context, manifest.appWorker, manifest.name);
            }
        }
        stats.recordManifestAndUrl(manifest, url);
    }

    public void setWebView(ICompassWebView webView) {
        // The same instance returns early, so the event listener is not added twice.
        if (this.webView == webView) {
            return;
        }
        Objects.toString(webView);
        this.webView = webView;
        if (webView != null) {
            {
                // set jsBridge
                ICompassJSBridge jsBridge = webView.getJSBridge();
                if (jsBridge != null) {
                    jsBridge.setApp(this);
                }
                {
                    if (this.webView != null) {
                        ICompassWebView.IClient client = this.webView.getClient();
                        // The container hears page events only through a
                        // CompassWebViewClientWrapper. An existing wrapper gets the listener
                        // added; any other client is wrapped and the wrapper is installed in its
                        // place.
                        if (client instanceof CompassWebViewClientWrapper) {
                            ((CompassWebViewClientWrapper)client).addWebViewEventListener(webViewEventListener);
                        } else {
                            CompassWebViewClientWrapper clientWrapper =
                                    new CompassWebViewClientWrapper(client);
                            clientWrapper.addWebViewEventListener(webViewEventListener);
                            this.webView.setClient(clientWrapper);
                        }
                    }
                }
            }
            // Both branches inject the env init script followed by the lifecycle script. A
            // prerendered view runs it now through its prerender wrapper, and nothing is injected
            // if no wrapper is found. A normal view gets it as T0 JS.
            if (webView.isPrerender()) {
                PrerenderWrapper prerender =
                        PrerenderManager.getInstance().getPrerender(webView);
                if (prerender != null) {
                    String js = CompassEnvHelper.getInitEnvJS().append(";").append(WebLifecycleManager.getInjectJS()).toString();
                    prerender.evaluateJS(InjectJSHelper.ensureCompassDefined(js), null);
                }
            } else {
                String js = CompassEnvHelper.getInitEnvJS().append(";").append(WebLifecycleManager.getInjectJS()).toString();
                webView.injectT0JS(js);
            }
        }
    }

    /**
     * Adapts the container's current web view to ICompassPage. Most callbacks are no-ops, and each
     * call reads the outer webView field, so it follows any later setWebView.
     */
    class Page implements ICompassPage {

        /**
         * Sends env changes to whatever web view is current when the change arrives.
         */
        private final IEnvItemChangedListener envListener = new IEnvItemChangedListener() {
            @Override
            public void onChanged(String envSpace, Object value) {
                CompassEnvCenter.get().handleEnvItemChangedFromListener(getWebView(), envSpace, value);
            }
        };

        public Page() {
            // Registered for the page's whole life and removed only in destroy().
            CompassEnvCenter.get().registerListener(envListener);
        }

        @Override
        public void destroy() {
            if (webView != null) {
                webView.destroy();
            }
            CompassEnvCenter.get().unregisterListener(envListener);
        }

        @Override
        public void evaluateJavascript(String script) {
            if (webView != null) {
                webView.evaluateJavascript(script);
            }
        }

        @Override
        public CompassPageInfo getPageInfo() {
            return null;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public View getView() {
            return webView != null ? webView.getView() : null;
        }

        @Override
        public ICompassWebView getWebView() {
            return webView;
        }

        @Override
        public void injectT0JS(String script) {}

        @Override
        public void loadUrl(String url) {
            if (webView != null) {
                webView.loadUrl(url, null);
            }
        }

        @Override
        public void loadUrl(LoadUrlParams params) {
            if (webView == null) {
                return;
            }
            // Data, when present, wins: the URL is used with loadData and the headers are not
            // sent.
            if (params.getData() != null) {
                webView.loadData(params.url, params.getData());
                return;
            }
            webView.loadUrl(params.url, params.headers);
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onHandleBackEvent() {

        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void setClient(IPageClient client) {}

        @Override
        public void setPageCallback(IPageCallback callback) {}

        @Override
        public void injectT0JS(String script, boolean isRunInPrerender) {}
    }

    /**
     * Turns web view callbacks into lifecycle updates, preheat notifications and stats.
     */
    class WebViewEventListener
            implements CompassWebViewClientWrapper.WebViewEventListener {

        /**
         * True once a first CREATE has been dispatched, so that later navigations first go back
         * through PAUSE and INIT.
         */
        private boolean initialized = false;
        /**
         * Deferred CREATE, and RESUME if resumed, armed on page start. It runs once, on whichever
         * comes first: page finish or event 6.
         */
        private Runnable pendingRunnable;

        @Override
        public void onPageFinished(ICompassWebView view, String url) {
            if (pendingRunnable != null) {
                pendingRunnable.run();
                pendingRunnable = null;
            }
            if (HttpUtil.isHttpScheme(url)) {
                httpPageLoaded = true;
                if (preheatHandler != null) {
                    preheatHandler.notifyOnPageFinished(url);
                    AppEventDispatcher.instance()
                            .notifyOnPageFinished(manifest, CompassContainer.this.url, webView);
                    // Nulled so the preheat finish notifications happen only once per handler.
                    preheatHandler = null;
                }
            }
            stats.onPageFinish(url);
        }

        @Override
        public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
            // A new navigation after the first one restarts the lifecycle with PAUSE then INIT
            // before the next CREATE.
            if (initialized) {
                lifecycle.update(CompassLifecycle.State.PAUSE);
                lifecycle.update(CompassLifecycle.State.INIT);
            }
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    created = true;
                    lifecycle.update(CompassLifecycle.State.CREATE);
                    if (resumed) {
                        lifecycle.update(CompassLifecycle.State.RESUME);
                    }
                    initialized = true;
                }
            };
            if (HttpUtil.isHttpScheme(url)) {
                httpPageLoaded = false;
                if (preheatHandler != null) {
                    preheatHandler.notifyOnPageStarted(url);
                }
            }
            stats.onPageStart(url);
        }

        @Override
        public void onWebViewEvent(ICompassWebView view, int event, Object data) {
            if (event == 6) {
                if (pendingRunnable != null) {
                    pendingRunnable.run();
                    pendingRunnable = null;
                }
            }
            if (event == 14) {
                // Event 14 adds manifest and preheat details to the stats before the event itself
                // is recorded.
                CompassWebViewStats.addExtraInfo(stats, manifest, preheatHandler);
            }
            if (stats != null) {
                stats.onWebViewEvent(event, data, stats.getValues());
            }
        }
    }

    private WebViewEventListener webViewEventListener =
            new WebViewEventListener();

}
