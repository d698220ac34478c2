/*
 * Wraps a CompassPage as an embeddable widget that loads URLs, forwards UI commands and events,
 * and runs web invokers against its web view. The page's web view listener caches the web view. It
 * tells an optional availability listener and, after each load, flushes invokers queued while no
 * web view was known. Lifecycle calls become CompassLifecycle states that reach the page. With
 * initEmptyPage, the widget's view is the web view itself, detached from the page, and not the
 * page view.
 */
package com.uc.compass.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPage;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompassWidget extends AbstractCompassContainer
        implements WebCompass.Widget, UIMsg.Event, UIMsg.CommandRegistry {
    @NonNull private final CompassLifecycle lifecycle = new CompassLifecycle();
    private CompassPage page;
    private final Context context;
    private WebCompass.WebViewAvailableListener availableListener;
    private ICompassWebView webView;
    private View view;
    /**
     * Invokers that arrived before any web view was known. They are run in arrival order and
     * cleared on the next onAfterLoadUrl.
     */
    private final List<WebCompass.WebInvoker> pendingInvokers = new ArrayList<>();
    private final UIMsg.Event eventListener;
    private final List<UIMsg.Command> commands = new ArrayList<>();
    private LoadUrlParams loadParams;

    public CompassWidget(@NonNull Context context, Map<String, Object> createParams, boolean initEmptyPage, UIMsg.Event eventListener) {
        try (TraceEvent traceEvent = TraceEvent.scoped("WebCompass.Container.<init> name=")) {
            this.context = context;
            this.eventListener = eventListener;
            initWidget(createParams, initEmptyPage);
        }
    }

    private void initWidget(Map<String, Object> createParams, boolean initEmptyPage) {
        try (TraceEvent traceEvent = TraceEvent.scoped("WebCompass.Container.init ")) {
            page = new CompassPage(context, this);
            page.setWebViewCreateParams(createParams);
            page.setWebViewListener(
                    new CompassPage.IWebViewListener() {
                        @Override
                        public void onWebViewAvailable(@NonNull Manifest manifest, @NonNull ICompassWebView webView) {
                            // Caching here lets webInvoke call invokers directly from now on, even
                            // before a load completes.
                            CompassWidget.this.webView = webView;
                            if (availableListener != null) {
                                availableListener.onWebViewAvailable(manifest, webView);
                            }
                        }

                        @Override
                        public void onAfterLoadUrl(@NonNull ICompassWebView webView) {
                            CompassWidget.this.webView = webView;

                            // The list is cleared after the loop, so each queued invoker runs
                            // once.
                            if (pendingInvokers.size() > 0) {
                                for (WebCompass.WebInvoker invoker : pendingInvokers) {
                                    if (invoker != null) {
                                        invoker.invoke(webView);
                                    }
                                }
                                pendingInvokers.clear();
                            }
                        }
                    });
            lifecycle.addLifecycleListener(page);
            // This is the page view by default. It is replaced below when an empty page is
            // created.
            this.view = page;
            if (initEmptyPage) {
                // Loading about:blank creates the web view. This code then dereferences
                // page.getWebView() without a null check.
                loadUrl("about:blank");
                webView = page.getWebView();
                View currentWebView = webView.getView();
                // The web view's view is removed from its parent, the page, so that it can be
                // returned as the widget's own view.
                if (currentWebView != null
                        && currentWebView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup)currentWebView.getParent();
                    parent.removeView(currentWebView);
                    this.view = currentWebView;
                }
                // Resets page status after the blank load; loadUrl resets again before each real
                // load.
                page.reset();
            }
        }
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return appWorker;
    }

    @Deprecated
    @Override
    public ICompassPage currentPage() {
        return page;
    }

    @Override
    public Manifest getManifest() {
        return page != null ? page.getManifest() : null;
    }

    @Override
    public String getUrl() {
        // This is null before any load or after loadUrl(null).
        return loadParams != null ? loadParams.url : null;
    }

    @NonNull
    @Override
    public View getView() {
        return view;
    }

    @Nullable
    @Override
    public ICompassWebView getWebView() {
        // This reads the page each time rather than the cached field used by webInvoke.
        return page.getWebView();
    }

    @Override
    public void handleCommand(int commandId, UIMsg.Params params, UIMsg.Params extracted) {
        // Every non-null command gets each command, in the order they were added.
        for (UIMsg.Command cmd : commands) {
            if (cmd != null) {
                cmd.handleCommand(commandId, params, extracted);
            }
        }
    }

    @Override
    public void handleEvent(int what, UIMsg.Params params, UIMsg.Params extracted) {
        if (eventListener != null) {
            eventListener.handleEvent(what, params, extracted);
        }
    }

    @Override
    public void addCommand(UIMsg.Command cmd) {
        if (cmd != null) {
            commands.add(cmd);
        }
    }

    @Override
    public void removeCommand(UIMsg.Command cmd) {
        if (cmd != null) {
            commands.remove(cmd);
        }
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(new LoadUrlParams(url));
    }

    @Override
    public void onCreate() {
        lifecycle.update(CompassLifecycle.State.CREATE);
    }

    @Override
    public void onResume() {
        lifecycle.update(CompassLifecycle.State.RESUME);
    }

    @Override
    public void onPause() {
        lifecycle.update(CompassLifecycle.State.PAUSE);
    }

    @Override
    public void onDestroy() {
        lifecycle.update(CompassLifecycle.State.DESTROY);
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        // The params are stored before the null check, so loadUrl(null) also clears what getUrl
        // returns.
        this.loadParams = params;
        if (loadParams == null) {
            return;
        }
        // reset status
        page.reset();

        // if static method haven't inject context, then use container's context.
        if (loadParams.context == null) {
            // Params without a context take the page's context.
            loadParams.context = page.getContext();
        }
        // inject T0 JS
        String s = InjectJSHelper.getDefineEnvJS("pageUrl", loadParams.url);
        // The pageUrl env value is injected as T0 JS before loading, so the page script can read
        // it.
        page.injectT0JS(s, false);
        // real load
        page.loadUrl(loadParams);
    }

    @Override
    public void setWebViewAvailableListener(WebCompass.WebViewAvailableListener webViewAvailableListener) {
        this.availableListener = webViewAvailableListener;
    }

    @MainThread
    @Override
    public void webInvoke(WebCompass.WebInvoker invoker) {
        if (invoker == null) {
            return;
        }
        // The invoker runs at once if a web view is already cached, for example after an empty
        // page was set up. Otherwise it waits for the next onAfterLoadUrl.
        if (webView != null) {
            invoker.invoke(webView);
        } else {
            pendingInvokers.add(invoker);
        }
    }
}
