package com.uc.sdk_glue.extension;

import android.content.Context;
import android.os.Handler;

import com.uc.proc.ServiceConfig;
import com.uc.webview.base.EnvInfo;
import com.uc.webview.base.Log;
import com.uc.webview.base.annotations.Reflection;
import com.uc.webview.internal.interfaces.IStartupController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.AwNetworkRequestInfoDelegate;
import org.chromium.base.LocaleUtils;
import org.chromium.base.PathUtils;
import org.chromium.base.global_settings.GlobalSettingsImpl;
import org.chromium.base.task.PostTask;
import org.chromium.content.browser.LauncherThread;
import com.uc.aosp.android.webkit.WebViewBase;
import com.uc.proc.ProcessUtils2;
import com.uc.sdk_glue.auth.CompatAuthorizer;
import com.uc.sdk_glue.stats.StatsSubmitter;
import com.uc.sdk_glue.webkit.CookieManagerAdapter;
import com.uc.sdk_glue.webkit.GeolocationPermissionsAdapter;
import com.uc.sdk_glue.webkit.WebViewAdapter2;
import com.uc.sdk_glue.webkit.WebViewEngineInitializer;
import com.uc.webkit.impl.PreloadedImplClass;

/**
 * Drives core startup; the constructor queues initAfterLoad, so creating the singleton starts
 * initialization.
 */
public class StartupController implements IStartupController {
    public static final int flags = 0;
    private static final AtomicBoolean started = new AtomicBoolean(false);

    StartupController() {
        CoreSdkBridge.postTask2("init", this::initAfterLoad);
    }

    /**
     * getAndSet lets exactly one caller proceed; later calls return at once, even if the first
     * start fails afterwards.
     */
    public static void startCoreOnce() {
        if (started.getAndSet(true)) return;
        CoreSdkBridge.notifyInitStatus(8, false);

        Runnable infoReporter = new ReleaseCoreTask();

        Handler handler = LauncherHandlerHolder.handler;
        PostTask.a(org.chromium.content_public.browser.r_2.a, infoReporter, 0L);
    }

    @Reflection
    public static StartupController getInstance() { return StartupHolder.controller; }

    @Reflection
    public static boolean preloadSo(final String name) {
        // The trace scope is closed by try-with-resources even when loading throws.
        try (org.chromium.base.metrics.a_2 trace = new org.chromium.base.metrics.a_2("SUCTRL.plSo")) {
            return org.chromium.base.library_loader.d_2.l.b(name);
        }
    }

    @Override
    public final void initCoreEngine(final Context context) {
        // Status 1 is reported before and after engine init; if init throws, the second notice is
        // never sent.
        CoreSdkBridge.notifyInitStatus(1, false);
        WebViewEngineInitializer.init(context);
        CoreSdkBridge.notifyInitStatus(1, true);

        // preStart runs on the launcher handler with EnvInfo's context rather than the passed one.
        // Any Exception while scheduling is swallowed, so this method never fails after engine
        // init.
        try (org.chromium.base.metrics.a_2 trace = new org.chromium.base.metrics.a_2("SUCTRL.onNR")) {
            final Runnable preStart = () -> {
                final Context appContext = EnvInfo.getContext();
                preStartCoreEngine(appContext);
                if (org.chromium.base.global_settings.e_2.Q()) WarmupScheduler.scheduleWarmup();
            };
            LauncherHandlerHolder.handler.post(preStart);
            CoreSdkBridge.postTask2("ONNR-1", new ClassPreloader());
            CoreSdkBridge.postTask2("ONNR-2", new StartupInitTask(this));
        } catch (Exception oops) {
        }
    }

    /**
     * Queued from the constructor. Class preloading is queued before the rest of this method runs.
     */
    final void initAfterLoad() {
        CoreSdkBridge.postTask2("plCls", this::preloadCoreClass);

        final Context context = EnvInfo.getContext();
        StatsSubmitter.start();

        Handler handler = LauncherHandlerHolder.handler;

        // initWebViewProvider only posts ProviderInitTask; onDexReady sets the context
        // synchronously on this thread.
        initWebViewProvider(context);
        onDexReady(context);
        WebViewBase.addCallback(new StartupFlagCallback(this));
    }

    @Override
    public final void onDexReady(final Context context) {
        WebViewEngineInitializer.initContext(context);
        CoreSdkBridge.postTask2("ONDR-1", new PreloadTask(this, context));
    }

    @Override
    public final void onSdkReady() {
        // nothing to do
    }

    @Override
    public final boolean loadCoreLibrary(final Context context, final String libName) {
        // The context is set before the library load; provider init is posted afterwards whether
        // or not loading succeeded.
        WebViewEngineInitializer.initContext(context);
        boolean loaded = WebViewEngineInitializer.loadNativeLibrary(libName);
        initWebViewProvider(context);
        return loaded;
    }

    @Override
    public final void initCoreLauncherThread() {
        Handler handler = LauncherHandlerHolder.handler;
    }

    @Override
    public final void initWebViewProvider(final Context context) {
        // Runs on the launcher handler, not the calling thread.
        Runnable init = new ProviderInitTask(context);
        LauncherHandlerHolder.handler.post(init);
    }

    @Override
    public final void initIcu() {
        WebViewEngineInitializer.initIcu();
    }

    @Override
    public final Object invoke(int id, Object[] params) {
        Log.d("SUCTRL", "invoke.case.id: " + id + " params: " + Arrays.toString(params));
        return null;
    }

    @Override
    public final void checkAuthorization(final Context context, final String[] permissions) {
        // do nothing
    }

    @Override
    public final void checkCompatiable(String interfaceName, String ownerName) {
        // Android is checked before the core version, so an unsupported Android is reported first.
        CompatAuthorizer.checkAndroidVersion();
        CompatAuthorizer.checkCoreVersion(interfaceName, ownerName);
    }

    @Override
    public final void preStartCoreEngine(final Context context) {
        // Returns early unless e_2.P() is true.
        if (!org.chromium.base.global_settings.e_2.P()) return;

        // PreStartTask is posted, status 2 is announced, then preInit runs on this thread with a
        // CoreInitCallback.
        Runnable init = new PreStartTask(context);
        Handler handler = LauncherHandlerHolder.handler;
        PostTask.a(org.chromium.content_public.browser.r_2.a, init, 0L);
        CoreSdkBridge.notifyInitStatus(2, false);
        WebViewEngineInitializer.preInit(context, new CoreInitCallback());
    }

    @Override
    public final void preloadCoreClass() {
        try (org.chromium.base.metrics.a_2 trace = new org.chromium.base.metrics.a_2("ClsPreL.ic")) {
            // Each batch is skipped once its bit in SequenceCounter.counter is set: 0x1 for this
            // one, 0x2 for the next. The bit is set before loading, so a failure part way through
            // is not retried.
            int seen;
            do {
                seen = SequenceCounter.counter.get();
            } while (!SequenceCounter.counter.compareAndSet(seen, seen | 0x1));
            if ((seen & 0x1) == 0L) {
                // All classes are initialized through ClassLoaderUtil's own class loader.
                ClassLoader cl = ClassLoaderUtil.class.getClassLoader();

                ClassLoaderUtil.initClass(cl, WebViewEngineInitializer.class);
                ClassLoaderUtil.initClass(cl, AwBrowserProcess.class);
                ClassLoaderUtil.initClass(cl, org.chromium.base.library_loader.d_2.class);
                ClassLoaderUtil.initClass(cl, org.chromium.base.v_2.class);
                ClassLoaderUtil.initClass(cl, org.chromium.content_public.browser.r_2.class);
                ClassLoaderUtil.initClass(cl, Sdk2CoreImpl.class);
                ClassLoaderUtil.initClass(cl, PostTask.class);
                ClassLoaderUtil.initClass(cl, GlobalSettingsImpl.class);
                ClassLoaderUtil.initClass(cl, org.chromium.base.global_settings.e_2.class);
            }
        }

        try (org.chromium.base.metrics.a_2 trace = new org.chromium.base.metrics.a_2("ClsPreL.ec")) {
            // Guarded only by bit 0x2, so this batch runs even when the first one was already
            // done.
            int seen;
            do {
                seen = SequenceCounter.counter.get();
            } while (!SequenceCounter.counter.compareAndSet(seen, seen | 0x2));
            if ((seen & 0x2) == 0L) {
                ClassLoader cl = ClassLoaderUtil.class.getClassLoader();

                ClassLoaderUtil.initClass(cl, PathUtils.class);
                ClassLoaderUtil.initClass(cl, WebViewAdapter2.class);
                ClassLoaderUtil.initClass(cl, CookieManagerAdapter.class);
                ClassLoaderUtil.initClass(cl, GeolocationPermissionsAdapter.class);
                ClassLoaderUtil.initClass(cl, Sdk2CoreImpl.class);
                ClassLoaderUtil.initClass(cl, WebViewBase.class);

                ClassLoaderUtil.initClass(cl, org.chromium.base.task.q_2.class);
                ClassLoaderUtil.initClass(cl, LocaleUtils.class);
                ClassLoaderUtil.initClass(cl, PreloadedImplClass.class);
                ClassLoaderUtil.initClass(cl, NetworkDelegateHost.class);
                ClassLoaderUtil.initClass(cl, AwNetworkRequestInfoDelegate.class);

                ClassLoaderUtil.initClass(cl, ServiceConfig.class);
                ClassLoaderUtil.initClass(cl, ProcessUtils2.class);

                ClassLoaderUtil.initClass(cl, LauncherThread.class);
                ClassLoaderUtil.initClass(cl, org.chromium.base.z_2.class);
            }
        }
    }
}
