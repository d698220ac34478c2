/*
 * Coordinates loading of the web engine core and the work that follows it. The single instance
 * created by init receives load results from WebCoreLoader through onCoreReady or onLoadError,
 * records timing in a lazily created stat bean, reports to a CoreMonitor, and then notifies the
 * listeners queued through loadCore. Optional collaborators are set beforehand with fluent
 * setters. setCoreMonitorFactory must run before startLoading or any load result, because those
 * use coreMonitor without a null check. Static helpers locate the core's native libraries, trying
 * a running core first, then a loaded patch directory, then the app's own library directory.
 */
package com.alrivik.webcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import com.uc.compass.devtools.extension.CoreDevtools;
import com.uc.compass.export.prefs.Preferences;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.export.extension.ILocationManager;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.export.multiprocess.PreStartup;
import com.uc.webview.internal.interfaces.ILoginDelegate;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartupCallback;
import com.alrivik.webcore.stat.WebCoreStatBean;
import com.ucweb.common.util.SystemUtil;
import com.alrivik.feature.compass.CompassConfig;
import compass.CompassListener;
import adblock.AccessibleCallback;
import coreparams.WelleVex2CollapseClickListener;
import login.LoginDelegateImpl;
import monitor.CoreMonitor;
import monitor.CoreMonitorFactory;
import com.tencent.tinker.lib.tinker.AppModeProvider;
import com.tencent.tinker.lib.tinker.LoadedPatch;
import preload.PreloadTask;
import search.trace.WebCoreTiming;
import upgrade.UpgradeStateHelper;

import java.io.File;

public class WebCoreManager implements WebCoreLoader.LoadCallback {

    private static WebCoreManager sInstance;

    /**
     * Load phase code: 1 after construction, 2 from markCoreLoading, 4 once the core is ready and
     * 8 after a failure. isCoreReady compares against 4 only.
     */
    private int loadState;

    /**
     * Null until onCoreReady creates it.
     */
    private WebCoreVersionInfo coreState;

    private WebCoreLoader loader;

    private Context appContext;

    private WebCoreStatBean statBean;

    private WebCoreStartupInfo startupInfo;

    private ILocationManager locationManager;

    private WebCoreListenerRegistry callbacks;

    private AccessibleCallback settingsListener;

    private WelleVex2CollapseClickListener coreEventListener;

    private CoreMonitor coreMonitor;

    private CompassListener compassListener;

    private PreloadTask preloadTask;

    private CompassConfig compassConfig;

    /**
     * Instances come only from init. The loader receives a back reference so that its load results
     * reach this manager.
     */
    private WebCoreManager(Context context) {
        appContext = context;
        loader = new WebCoreLoader(context);
        loader.setManager(this);
        callbacks = new WebCoreListenerRegistry();
        loadState = 1;
    }

    /**
     * Synchronized so that concurrent callers create at most one instance. Later calls keep the
     * first context and ignore the one they pass in.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new WebCoreManager(context);
        }
    }

    /**
     * Returns the patch library root only when it actually holds the core .so for the ABI picked
     * by SystemUtil.q() (arm64-v8a when it returns true, armeabi-v7a otherwise), and returns null
     * in every other case.
     */
    public static String getDeployedCorePath() {
        String tinkerLibPath = getTinkerLibPath();
        if (!TextUtils.isEmpty(tinkerLibPath)) {
            String arch = SystemUtil.q() ? "lib/arm64-v8a/libwebviewuc.so" : "lib/armeabi-v7a/libwebviewuc.so";
            if (new File(tinkerLibPath, arch).exists()) {
                return tinkerLibPath;
            }
        }
        return null;
    }

    /**
     * Tries three sources in order: the running core's lib path if the engine is initialized, then
     * the ABI subdirectory inside the patch library directory, then the application's
     * nativeLibraryDir. A failure in either of the first two steps is logged and falls through to
     * the next. For a patch root /p on the arm64 branch, the result is /p/lib/arm64-v8a, the
     * parent of the .so, not /p itself.
     */
    public static String getCoreDirWithABI() {
        try {
            if (U4Engine.isInited()) {
                IRunningCoreInfo info = IRunningCoreInfo.Instance.get();
                if (info != null && info.libPath() != null) {
                    return info.libPath();
                }
            }
        } catch (Throwable e) {
            Log.e("WebCoreManager", "getCoreDirWithABI: getRunningCoreInfo fail", e);
        }

        try {
            String tinkerLibPath = getTinkerLibPath();
            if (!TextUtils.isEmpty(tinkerLibPath)) {
                String arch = SystemUtil.q() ? "lib/arm64-v8a/libwebviewuc.so" : "lib/armeabi-v7a/libwebviewuc.so";
                File file = new File(tinkerLibPath, arch);
                if (file.exists() && file.getParentFile() != null) {
                    return file.getParentFile().getAbsolutePath();
                }
            }
        } catch (Throwable e) {
            Log.e("WebCoreManager", "getCoreDirWithABI: get tinker path fail", e);
        }

        ApplicationInfo info = AppContextHolder.getAppContext().getApplicationInfo();
        return info.nativeLibraryDir;
    }

    /**
     * Throws NullPointerException instead of returning null when init(context) has not run yet.
     */
    public static WebCoreManager getInstance() {
        WebCoreManager instance = sInstance;
        if (instance == null) {
            throw new NullPointerException("getInstance() is Null, please call WebCoreManager.createInstance(context) first!");
        }
        return instance;
    }


    /**
     * Returns a path only when the patch provider is enabled, a patch is loaded and that patch
     * carries native libs; otherwise the result is null.
     */
    public static String getTinkerLibPath() {
        String path = null;
        AppModeProvider provider = AppModeProvider.with(AppContextHolder.getContext());
        if (provider.isEnabled() && provider.isLoaded()) {
            LoadedPatch loadedPatch = provider.getLoadResult();
            if (loadedPatch.libs != null) {
                path = loadedPatch.libraryDir.getAbsolutePath();
                Log.e("WebCoreManager", "deploy libs path:" + path);
            }
        }

        return path;
    }

    public CompassListener getCompassListener() {
        return this.compassListener;
    }

    public WebCoreVersionInfo getCoreState() {
        return this.coreState;
    }

    public CoreMonitor getCoreMonitor() {
        return this.coreMonitor;
    }

    /**
     * Created on first use without synchronization. Load start and end times are written into it.
     */
    public WebCoreStatBean getStatBean() {
        if (statBean == null) {
            statBean = new WebCoreStatBean();
        }
        return statBean;
    }

    /**
     * Created lazily like the stat bean; the start-up callback fills it after the first draw.
     */
    public WebCoreStartupInfo getStartupInfo() {
        if (startupInfo == null) {
            startupInfo = new WebCoreStartupInfo();
        }
        return startupInfo;
    }

    public boolean isCoreReady() {
        return loadState == 4;
    }

    /**
     * Records the start time before handing off to the loader, then tells the monitor. coreMonitor
     * must already be set through setCoreMonitorFactory, or this line throws NullPointerException.
     */
    public void startLoading() {
        getStatBean().setLoadStartTime(System.currentTimeMillis());
        WebCoreLoader loader = this.loader;
        if (loader != null) {
            loader.load();
        }
        this.coreMonitor.onLoadStart();
    }

    public void cancelLoading() {
        WebCoreLoader loader = this.loader;
        if (loader != null) {
            loader.resume();
        }
    }

    /**
     * The root cause name and message are optional extras. If getRootCause returns null or throws,
     * both stay empty strings, and the error code is still reported. Listeners then receive status
     * 8.
     */
    public void onLoadError(UCKnownException exception, int reason) {
        getStatBean().setLoadEndTime(System.currentTimeMillis());
        String name = "";
        String msg = "";
        try {
            name = exception.getRootCause().getClass().getName();
            msg = exception.getRootCause().getMessage();
        } catch (Throwable e) {
        }

        int code = exception.errCode();
        this.loadState = 8;
        this.coreMonitor.onLoadFailed(code, name, msg);

        WebCoreListenerRegistry cbs = this.callbacks;
        if (cbs != null) {
            cbs.dispatchLoadStatus(8);
        }
    }

    /**
     * The state changes to 4 before anything else is notified, so isCoreReady already returns true
     * inside the listeners. The compass listener is built only from a compass config, and the
     * preload task only from the compass listener, so without setCompassConfig neither one exists.
     * Both are started before the listeners receive status 4.
     */
    public void onCoreReady(IRunningCoreInfo info) {

        getStatBean().setLoadEndTime(System.currentTimeMillis());
        this.loadState = 4;
        this.coreMonitor.onLoadSuccess();

        info.coreClassLoader();
        this.coreState = new WebCoreVersionInfo();

        CompassConfig config = this.compassConfig;
        if (config != null) {
            this.compassListener = new CompassListener(config);
        }

        CompassListener listener = this.compassListener;
        if (listener != null) {
            this.preloadTask = new PreloadTask(listener);
        }

        // 判断当前线程是否为主线程
        Logger2.setInitOnMainThread(Looper.getMainLooper() == Looper.myLooper());

        // 设置位置管理器
        ILocationManager.Instance.set(this.locationManager);

        // 获取 CMS 服务中的参数配置，判断是否允许设置全局默认 User-Agent
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_enable_global_default_ua", "1"))) {
            // When the config key is missing, the default "1" applies, so the default user agent
            // is applied unless CMS supplies a different value.
            com.alrivik.feature.useragent.UserAgentManager.getInstance().applyDefaultUserAgent();
        }

        CompassListener f = this.compassListener;
        if (f != null) {
            f.start();
        }

        // 处理预加载任务的逻辑
        PreloadTask task = this.preloadTask;
        if (task != null) {
            task.start();
        }
        WebCoreTiming.markWebCoreStart();

        // 处理回调列表
        WebCoreListenerRegistry cbs = this.callbacks;
        if (cbs != null) {
            cbs.dispatchLoadStatus(4);
        }
        // The login delegate is installed last, after every queued listener has been notified.
        LoginDelegateImpl loginDelegate = new LoginDelegateImpl();
        ILoginDelegate.Instance.set(loginDelegate);
    }

    public void markCoreLoading() {
        this.loadState = 2;
    }

    /**
     * Warms up the core on a separate max-priority thread. It loads the core dex and so, passing
     * the patch directory as a File when that directory holds the core and null otherwise. It then
     * calls PreStartup.startup only when the launch carried an intent, intent parsing is flagged,
     * or an upgrade is in progress. A custom compressed core from devtools skips the whole
     * warm-up. Only Exception is caught and logged, so an Error thrown during the loads ends the
     * thread.
     */
    public void preloadCore() {
        Thread thread = new Thread("preloadWebCore") {
            @Override
            public void run() {
                try {
                    Context context = AppContextHolder.getAppContext();
                    Preferences.getInstance().ensureInit(context);
                    if (CoreDevtools.customCompressedFile() != null) {
                        return;
                    }
                    long t1 = System.currentTimeMillis();

                    File coreFile = null;
                    String coreDir = getDeployedCorePath();
                    if (!TextUtils.isEmpty(coreDir)) {
                        coreFile = new File(coreDir);
                    }

                    // load提前dex
                    U4Engine.loadCoreDex(context, coreFile);

                    // load提前so
                    U4Engine.loadCoreSo(context, coreFile);

                    long t2 = System.currentTimeMillis();

                    if (StartupCallback.getStartupIntentType() != StartupCallback.StartupIntentType.NONE
                            || RuntimeSettings.sIntentParsing
                            || UpgradeStateHelper.getInstance().isUpgrade()) {
                        PreStartup.startup(AppContextHolder.getAppContext());
                    }
                } catch (Exception e) {
                    Log.e("WebCoreManager", "preLoadCoreDexAndSo: ", e);
                }
            }
        };
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Passes true for uiThread and false for immediate.
     */
    public void loadCore(WebCoreLoadListener listener) {
        loadCore(listener, true, false);
    }

    /**
     * If the core is already ready, the listener is called at once on the caller's thread and is
     * not queued. Otherwise it is stored in the registry, which dispatchLoadStatus reaches when a
     * load result arrives. A null listener is handed to the registry as it is.
     */
    public void loadCore(WebCoreLoadListener listener, boolean uiThread, boolean immediate) {
        if (isCoreReady()) {
            if (listener != null) {
                listener.onWebCoreLoadSuccess();
            }
            return;
        }

        callbacks.addListener(listener, uiThread, immediate);
    }

    /**
     * Like the other setters below, this ignores null, so an earlier value is never cleared, and
     * returns this for chaining.
     */
    public WebCoreManager setLocationManager(ILocationManager manager) {
        if (manager != null) {
            this.locationManager = manager;
        }
        return this;
    }

    public WebCoreManager setSettingsListener(AccessibleCallback listener) {
        if (listener != null) {
            this.settingsListener = listener;
        }
        return this;
    }

    public WebCoreManager setCoreEventListener(WelleVex2CollapseClickListener listener) {
        if (listener != null) {
            this.coreEventListener = listener;
        }
        return this;
    }

    /**
     * Every non-null call builds a new CoreMonitor from the factory and replaces the previous
     * monitor.
     */
    public WebCoreManager setCoreMonitorFactory(CoreMonitorFactory factory) {
        if (factory != null) {
            this.coreMonitor = new CoreMonitor(factory);
        }
        return this;
    }

    /**
     * Only stored here. onCoreReady turns it into a CompassListener, so it must be set before the
     * core finishes loading to take effect.
     */
    public WebCoreManager setCompassConfig(CompassConfig config) {
        if (config != null) {
            this.compassConfig = config;
        }
        return this;
    }

    /**
     * Starts the preload task only if onCoreReady created it and it has not started yet.
     */
    public void retryPreload() {
        PreloadTask task = this.preloadTask;
        if (task != null && !task.isStarted()) {
            this.preloadTask.start();
        }
    }

    /**
     * Hands the settings listener to syncHostConfigs on the WebCoreAccessibleHelper singleton when
     * one was set, then starts the preload task if it exists.
     */
    public synchronized void onDestroy() {
        if (this.settingsListener != null) {
            WebCoreAccessibleHelper.SingletonHolder.getInstance().syncHostConfigs(this.settingsListener);
        }

        PreloadTask task = this.preloadTask;
        if (task != null) {
            task.start();
        }
    }

    /**
     * Registers the core event listener with the CDParamInitializer instance when one was set, and
     * does nothing otherwise.
     */
    public synchronized void releaseEvents() {
        if (this.coreEventListener != null) {
            CDParamInitializer.InstanceHolder.getInstance().register(this.coreEventListener);
        }
    }
}
