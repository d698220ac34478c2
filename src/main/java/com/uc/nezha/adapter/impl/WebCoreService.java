/*
 * Loads the web kernel once and holds back everything that needs it until it is ready. Work
 * requested before loading succeeds becomes a WebCoreCallback in a pending list. A success drains
 * that list on the main thread and empties it, while a failure reports the progress value to every
 * pending callback and keeps them. The load state is static and shared by all instances, while
 * each instance keeps its own pending list.
 */
package com.uc.nezha.adapter.impl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.nezha.base.WebContainerManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.component.ComponentConfig;
import urlfilter.UrlFilterRegistry;
import app.component.ComponentRegistry;
import app.event5.EventDispatcher;
import app.task.flags.ResultHolder;
import app.weakref2.WebCoreListenerProxy;
import feature.DefaultComponent;
import web.view.BrowserWebView;
import web.view.Initializable;
import web.view.WebCoreCallback;
import web.view.WebCoreLoader;
import web.view.WebViewMarker;
import webevent.WebCoreEvent;
import service.ServiceLocator;
import service.ServiceModule;

public class WebCoreService implements WebViewMarker {

    private Application application;
    /**
     * Drained and cleared only by notifyLoadSuccess; callbacks are kept after a failure, so a
     * later success still reaches them.
     */
    private List<WebCoreCallback> pendingCallbacks = new ArrayList<>();
    private Initializable kernelEngine;
    /**
     * Static: a second service sees the kernel already loaded or loading, and initWebCore without
     * a loader starts the built-in kernel only from UnLoaded.
     */
    static KernelState state = KernelState.UnLoaded;


    public WebCoreService(Application application) {
        this.application = application;
    }

    /**
     * Failure is reported through onProgress with the given value. The call runs inline on the
     * main thread and otherwise posts there, so callbacks always run on the main thread.
     */
    static void notifyLoadFailedOnThread(final WebCoreService service, final int progress) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchLoadFailed(service, progress);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatchLoadFailed(service, progress);
                }
            });
        }
    }

    /**
     * Same as {@link #notifyLoadFailedOnThread(WebCoreService, int)} for this service.
     */
    final void notifyLoadFailedOnThread(int progress) {
        notifyLoadFailedOnThread(this, progress);
    }

    static void dispatchLoadFailed(final WebCoreService service, final int progress) {
        // Every pending callback gets the same value, and the list is left intact.
        for (WebCoreCallback callback : service.pendingCallbacks) {
            callback.onProgress(progress);
        }
    }

    private void notifyLoadSuccess() {
        for (WebCoreCallback wcc : pendingCallbacks) {
            wcc.onWebCoreLoadSuccess();
        }

        // Clearing after delivery means each callback is told of success once; later requests find
        // the kernel loaded and act at once instead.
        pendingCallbacks.clear();
    }

    private boolean isKernelLoaded() {
        return state == KernelState.LoadedSucess;
    }

    final void notifyLoadSuccessOnMain() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyLoadSuccess();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadSuccess();
                }
            });
        }
    }

    private void addPendingCallback(WebCoreCallback callback) {
        // Null and already-queued callbacks are skipped, so a container passed twice is notified
        // once.
        if (callback != null && !pendingCallbacks.contains(callback)) {
            pendingCallbacks.add(callback);
        }
    }

    public BrowserWebView createWebView(Context context, PluginList plugins) {
        BrowserWebView result = WebContainerManager.getInstance().createContainer(context, plugins, false);
        // Containers made after loading are notified right away; the others join the pending list.
        if (isKernelLoaded()) {
            ((BrowserWebContainer)result).onWebCoreLoadSuccess();
        } else {
            addPendingCallback(result);
        }
        return result;
    }

    public BrowserWebView createWebViewWithOptions(Context context, PluginList plugins, boolean offscreen, int options) {
        BrowserWebView result = WebContainerManager.getInstance().createContainerWithId(context, plugins, offscreen, options);
        if (isKernelLoaded()) {
            ((BrowserWebContainer)result).onWebCoreLoadSuccess();
        } else {
            addPendingCallback(result);
        }
        return result;
    }

    public void initEngine(ServiceModule module) {
        ServiceLocator.register(module);
        ServiceLocator.init();
        // ServiceLocator is registered and initialised at once; only onCoreReady waits for the
        // kernel.
        if (isKernelLoaded()) {
            ServiceLocator.onCoreReady();
        } else {
            addPendingCallback(new WebCoreCallback() {
                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onWebCoreLoadSuccess() {
                    ServiceLocator.onCoreReady();
                }
            });
        }
    }

    public void initWebCore(WebCoreLoader loader, ComponentConfig config) {
        // A null config falls back to one holding DefaultComponent and the url-filter registry.
        if (config == null) {
            config = new ComponentConfig();
            config.addClasses(DefaultComponent.class, UrlFilterRegistry.class);
        }
        ComponentRegistry.setConfig(config);

        //inject core implement
        if (loader == null) {
            // Without a loader, the bundled compressed kernel from the native library directory is
            // started, but only from UnLoaded; the Loading, failed and loaded states start
            // nothing.
            if (state == KernelState.UnLoaded) {
                state = KernelState.Loading;
                Context context = application.getApplicationContext();
                String apkpath = context.getApplicationInfo().nativeLibraryDir + "/libkernelu4_uc_7z.so";
                GlobalSettings.set(SettingKeys.IsHardwareAC, true);
                U4Engine.createInitializer().setContext(context).setCompressedFile(new File(apkpath)).setClient(
                        new CoreInitializerClient(this)).start();
            }
        } else {
            // A ready loader sets the loaded state at once, so the isKernelLoaded checks later in
            // this method run their work directly.
            if (loader.isReady()) {
                state = KernelState.LoadedSucess;
                notifyLoadSuccessOnMain();
            } else {
                state = KernelState.Loading;
                loader.init(application.getApplicationContext(), new WebCoreCallback() {
                    @Override
                    public void onProgress(int i) {
                        // Any onProgress from the loader counts as a failure here; the value is
                        // passed on to the pending callbacks.
                        state = KernelState.LoadedFail;
                        WebCoreService.notifyLoadFailedOnThread(WebCoreService.this, i);
                    }

                    @Override
                    public void onWebCoreLoadSuccess() {
                        state = KernelState.LoadedSucess;
                        notifyLoadSuccessOnMain();
                    }
                });
            }
        }

        //event init
        EventDispatcher.getInstance();
        // Created once per service; a repeated initWebCore keeps the first proxy.
        if (kernelEngine == null) {
            kernelEngine = new WebCoreListenerProxy(new ConditionResult());
            if (isKernelLoaded()) {
                ((WebCoreListenerProxy)kernelEngine).init();
            } else {
                addPendingCallback((WebCoreCallback)kernelEngine);
            }
        }

        //network delegate
        if (isKernelLoaded()) {
            // 上下文初始化
            CropContext.prepare();

            // 注册监听
            NetworkResponseManager.getInstance().registerListener();
        } else {
            // Before loading, the network listener setup is queued as a NetworkCoreLoadListener
            // holding this service.
            addPendingCallback(new NetworkCoreLoadListener(this));
        }

        // Preloading runs regardless of kernel state; starting the components waits for a
        // successful load.
        ComponentRegistry.preload();
        if (isKernelLoaded()) {
            ComponentRegistry.startAll();
        } else {
            addPendingCallback(new CoreLoadInitListener(this));
        }
    }

    /**
     * Hands an event for the web core to every open container's listeners (event name
     * "onWebCoreEvent", the event as the only argument). Before the kernel has loaded the event
     * waits in the queue and goes out on load.
     */
    public void dispatchEvent(final WebCoreEvent event) {
        if (event == null) {
            return;
        }
        if (isKernelLoaded()) {
            deliverEvent(event);
        } else {
            addPendingCallback(new WebCoreCallback() {
                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onWebCoreLoadSuccess() {
                    deliverEvent(event);
                }
            });
        }
    }

    private void deliverEvent(WebCoreEvent event) {
        // Iterates a copy of the container list, so containers added or removed during dispatch do
        // not disturb the loop.
        for (BrowserWebView container : new ArrayList<>(WebContainerManager.getInstance().getContainers())) {
            EventDispatcher.getInstance().dispatch(container, 0, "onWebCoreEvent", new ResultHolder<>(), event);
        }
    }

    public enum KernelState {
        UnLoaded, Loading, LoadedSucess, LoadedFail
    }

}
