/*
 * Starts the web core and reports the outcome to a WebCoreManager. The load state, error, error
 * code and running-core info are static, so every loader shares them, and other code changes them
 * through the static setters. load acts on the current state: in state 1 it configures global
 * settings and starts the initializer, and in other states it reports loading, ready or error.
 * startWhenReady may hold back the ready notice until startup conditions hold; resume and
 * notifyStateChanged retry it.
 */
package com.alrivik.webcore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tinker.lib.tinker.AppModeProvider;
import app.context2.AppContextHolder;
import app.webcore.stats.CoreLibInitializer;
import app.prefs2.SharedPrefs;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.klog.ILogger;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.compass.adapter.CompassLogHandler;
import com.alrivik.startup.StartupCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

/**
 * 内核加载类，监听初始化状态和错误码
 */
class WebCoreLoader {

    /**
     * Volatile because load and startWhenReady read it without a lock while setLoadState and load
     * write it. It starts at 1, the only state in which load runs the initialization block.
     */
    private static volatile int loadState = 1;

    /**
     * Cleared whenever onCoreReady is posted; startWhenReady posts only while it is still true.
     */
    private boolean startPending = true;

    private static UCKnownException loadError;

    private static int loadErrorCode;

    private static IRunningCoreInfo runningCoreInfo;

    private Context context;

    interface LoadCallback {
    }

    /**
     * Cast to WebCoreManager wherever it is used, so only a WebCoreManager may be set. While it is
     * null, load and startWhenReady notify nothing.
     */
    private LoadCallback manager;

    public WebCoreLoader(Context context) {
        this.context = context;
    }

    static LoadCallback getManager(WebCoreLoader loader) {
        return loader.manager;
    }

    static void notifyStateChanged(WebCoreLoader loader) {
        loader.startWhenReady();
    }

    static void tryStart(WebCoreLoader loader) {
        notifyStateChanged(loader);
    }

    /**
     * Posts onCoreReady only when all of these hold: startPending is set, a manager is set, and
     * the state is 4. Startup must also be finished, web core init flagged, or the start intent
     * type WEB. Otherwise it does nothing.
     */
    private void startWhenReady() {
        if (startPending && manager != null) {
            if (loadState == 4) {
                if (RuntimeSettings.isStartUpFinish || StartupCallback.isWebCoreInitFlag() || StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.WEB) {
                    startPending = false;
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            ((WebCoreManager) manager).onCoreReady(runningCoreInfo);
                        }
                    });
                }
            }
        }
    }

    public void load() {
        switch (loadState) {
            case 1:
                synchronized (WebCoreLoader.this) {
                    GlobalSettings.set(SettingKeys.EnableKLog, true);
                    ILogger.Instance.set(CompassLogHandler.getInstance());
                    CoreLibInitializer.initialize();
                    String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
                    // Each core option comes from shared preferences. With nothing stored, this
                    // gives multi-process type 1, GPU process mode 2, render pipeline 0 and warmup
                    // strategy 0.
                    int multiProcessType = SharedPrefs.getInt2("core_multi_process_type", 1);
                    int gpuProcessMode = SharedPrefs.getInt2("core_gpu_process_mode", 2);
                    int renderPipelineType = SharedPrefs.getInt2("core_render_pipeline_type", 0);
                    int webviewBackupRenderWarmupStrategy = SharedPrefs.getInt2("webview_backup_render_warmup_strategy", 0);
                    ULog.i("WebCoreLoader", "core init options, multiProcessType:  " + multiProcessType + ", gpuProcessMode: " + gpuProcessMode +
                            ", renderPipelineType: " + renderPipelineType +
                            ", webviewBackupRenderWarmupStrategy: " + webviewBackupRenderWarmupStrategy);

                    GlobalSettings.set("AppMode",
                            AppModeProvider.getInstance(AppContextHolder.getContext()).isModeEnabled() ? 1 : 0);
                    GlobalSettings.set(SettingKeys.RenderProcMode, multiProcessType);
                    GlobalSettings.set(SettingKeys.GpuProcMode, gpuProcessMode);
                    GlobalSettings.set(SettingKeys.BackupRenderWarmupStrategy, webviewBackupRenderWarmupStrategy);
                    GlobalSettings.set(SettingKeys.RenderPipelineType, renderPipelineType);
                    GlobalSettings.set(SettingKeys.IsHardwareAC, true);
                    GlobalSettings.set(SettingKeys.CommonLibParsName, "U4CoreLibQuark");
                    GlobalSettings.set(SettingKeys.SdkLibVerifyPolicy, 0);
                    // 内核JS线程卡死检测
                    String threadWatchdogWatchList = CMSService.getInstance().getParamConfig("core_thread_watchdog_watch_list", "");
                    // The watchdog values default to empty strings when no CMS config exists, and
                    // are set as strings without parsing.
                    String threadWatchdogDumpJSRate = CMSService.getInstance().getParamConfig("core_thread_watchdog_dump_js_rate", "");
                    String threadWatchdogDumpNativeRate = CMSService.getInstance().getParamConfig("core_thread_watchdog_dump_native_rate", "");
                    String threadWatchdogAlarmDuration = CMSService.getInstance().getParamConfig("core_thread_watchdog_alarm_duration", "");
                    GlobalSettings.set(SettingKeys.ThreadWatchdogWatchList, threadWatchdogWatchList);
                    GlobalSettings.set(SettingKeys.ThreadWatchdogDumpJSRate, threadWatchdogDumpJSRate);
                    GlobalSettings.set(SettingKeys.ThreadWatchdogDumpNativeRate, threadWatchdogDumpNativeRate);
                    GlobalSettings.set(SettingKeys.ThreadWatchdogAlarmDuration, threadWatchdogAlarmDuration);
                    // Create U4Engine Initializer
                    U4Engine.Initializer initializer = U4Engine.createInitializer()
                            .setContext(context.getApplicationContext())
                            .setClient(new WebCoreInitializerClient(this));
                    String path = WebCoreManager.getDeployedCorePath();
                    if (!TextUtils.isEmpty(path)) {
                        initializer.setDecompressedDir(new File(path));
                    }
                    synchronized (WebCoreLoader.class) {
                        // Set before start, so a client callback arriving synchronously is not
                        // overwritten by this assignment.
                        loadState = 2;
                    }
                    // The manager is marked as loading before start is called, so this mark comes
                    // before anything start triggers.
                    if (manager != null) {
                        ((WebCoreManager) manager).markCoreLoading();
                    }
                    initializer.start();
                }
                break;
            // A load while the state is 2 only marks the manager as loading again; no second
            // initializer is started.
            case 2:
                if (manager != null) {
                    ((WebCoreManager) manager).markCoreLoading();
                }
                break;
            // Unlike startWhenReady, this posts without checking startPending or the startup
            // conditions, so every load call in this state posts another onCoreReady.
            case 4:
                if (manager != null) {
                    startPending = false;
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            ((WebCoreManager) manager).onCoreReady(runningCoreInfo);
                        }
                    });
                }
                break;

            // Reports the stored static error and code, as last set through setLoadError and
            // setLoadErrorCode.
            case 8:
                if (manager != null) {
                    ((WebCoreManager) manager).onLoadError(loadError, loadErrorCode);
                }
                break;
        }
    }

    public void resume() {
        startWhenReady();
    }

    /**
     * A null argument is ignored, so this method cannot clear an existing manager.
     */
    public void setManager(LoadCallback manager) {
        if (manager != null) {
            this.manager = manager;
        }
    }

    /**
     * Setting the state does not call startWhenReady, so a ready notice needs a later
     * notifyStateChanged, tryStart, resume or load.
     */
    static void setLoadState(int state) {
        WebCoreLoader.loadState = state;
    }

    static void setLoadError(UCKnownException loadError) {
        WebCoreLoader.loadError = loadError;
    }

    static void setLoadErrorCode(int loadErrorCode) {
        WebCoreLoader.loadErrorCode = loadErrorCode;
    }

    static void setRunningCoreInfo(IRunningCoreInfo runningCoreInfo) {
        WebCoreLoader.runningCoreInfo = runningCoreInfo;
    }

    static UCKnownException getLoadError() {
        return WebCoreLoader.loadError;
    }

    static int getLoadErrorCode() {
        return WebCoreLoader.loadErrorCode;
    }

    static IRunningCoreInfo getRunningCoreInfo() {
        return WebCoreLoader.runningCoreInfo;
    }

}
