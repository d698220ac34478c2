/*
 * Runs process-wide startup wiring in one pass. It fills the context holders and preferences
 * first, because the later steps read preferences through them. It then builds the IO and NORMAL
 * thread-pool configs and applies a preference-backed flag (BasicRequest.DEFAULT_VALUE) to every
 * thread manager and to the CMS and download executors. Next it clears stale GPU caches after a
 * CPU architecture change, then registers the crash, JS SDK and data-layer callbacks. The static
 * application field is shared state that getApplication exposes once initApp has run.
 */
package com.alrivik.util;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.context2.AppContextHolder;
import app.download3.ApplicationContextHolder;
import app.context2.Logger2;
import app.context2.ScreenInfo;
import com.alibaba.android.onescheduler.TaskType;
import com.uc.android.homodisabler.HomoDisabler;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.base.data.core.StatCallback;
import com.uc.quark.utils.QuarkThreadManager;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.utils.TaskExecutor;
import com.uc.threadpool.config.ExecutorConfig;
import com.uc.util.base.thread.Priority;
import com.uc.util.base.thread.ThreadPoolManager;
import com.uc.util.base.thread.UCCustomExecutorService;
import com.alrivik.base.pcdn.PcdnManager2;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.ucweb.common.util.thread.ThreadManager;
import app.crash.CrashLogHelper;
import com.uc.base.data.core.DataConfig;
import datalog.LogCallback;
import app.data.DataFacade;
import app.download.TaskExecutor2;
import env.AppEnv;
import app.thread4.NamedThreadPoolExecutor;
import app.file2.FileUtils3;
import app.jssdk.EventTracker;
import app.jssdk.LoggerRegistry;
import app.prefs2.PrefsUtil;
import app.keyboard.AppContext;
import process.ProcessState;
import dataprovider.ProviderHolder;
import sandbox.SandboxUtil;
import taskschedule.TaskScheduler;
import app.storage4.PathUtils2;
import taskmonitor.TaskMonitorCenter;
import taskschedule.ThreadPoolConfig;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class AppBootstrap {
    /**
     * Set only by initApp, so getApplication returns null before startup has run.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }
    public AppBootstrap() {
        super();
    }

    /**
     * Must be called before anything reads getApplication or relies on the thread pools configured
     * here. The steps are order-dependent, for example PrefsUtil.init has to come before the
     * preference reads below.
     */
    public static void initApp(final Context context, Application application0) {
        Logger2.init(context);
        AppContextHolder.setContext(context);
        AppContext.init(context);
        ApplicationContextHolder.setContext(context);
        ScreenInfo.displayMetrics = context.getResources().getDisplayMetrics();
        AppEnv.init(context);
        PrefsUtil.init(context);
        Logger2.setDebug(ReleaseConfig.isTestOrUnofficialRelease());
        AppBootstrap.application = application0;
        PLWInstanceFactory.getInstance().init(AppBootstrap.application);
        // Must follow AppContextHolder.setContext, because initCpuArch reads preferences through
        // that context. It must also precede the isProcessArchChanged check further down, which
        // otherwise sees false.
        CpuArchChangeHelper.initCpuArch();
        // The stored boolean, true when absent, decides below whether the OneScheduler and the
        // custom CMS and download executors are used.
        BasicRequest.DEFAULT_VALUE = PrefsUtil.getBoolean("77c3e00b374ac3d30e43526bd2418f65", true);
        long keepAliveTime = PrefsUtil.getLong("cms_thread_pool_io_keep_alive_time", 60000L);
        // A zero or negative stored value falls back to 60000 ms so the pool never gets a
        // non-positive keep-alive.
        if(keepAliveTime <= 0L) {
            keepAliveTime = 60000L;
        }

        ThreadPoolConfig.Builder2 ioBuilder = new ThreadPoolConfig.Builder2();
        int availableProcessor = Runtime.getRuntime().availableProcessors();
        // With 4 processors the core size is 9 and the max is 21. With 2 processors the core size
        // of 5 is raised to the floor of 6 and the max is 11. With 1 processor both end at 6.
        int coreSizeBefore = availableProcessor * 2 + 1;
        int coreSize = Math.max(coreSizeBefore, 6);
        int uselessMaxCoreSizeBefore = availableProcessor * 5 + 1;
        int uselessMaxCoreSize = Math.max(uselessMaxCoreSizeBefore, 6);
        ioBuilder.setCoreSize(coreSize);
        ioBuilder.setMaxSize(uselessMaxCoreSize);
        ioBuilder.setKeepAliveTime(keepAliveTime);
        // Core threads may also time out after keepAliveTime, so idle IO threads are released
        // rather than kept at core size.
        ioBuilder.setAllowCoreTimeout(true);
        ioBuilder.setCallback(new ToolPanelCallback());
        ThreadPoolConfig ioConfig = ioBuilder.build();
        TaskScheduler.getInstance().setConfig(TaskType.IO, ioConfig);
        keepAliveTime = PrefsUtil.getLong("cms_thread_pool_normal_keep_alive_time", 60000L);
        if(keepAliveTime <= 0L) {
            keepAliveTime = 60000L;
        }

        ThreadPoolConfig.Builder2 normalBuilder = new ThreadPoolConfig.Builder2();
        // The NORMAL pool uses the same size for core and max, so it never grows past core. Extra
        // work waits in a queue sized Integer.MAX_VALUE.
        coreSize = Math.max(coreSizeBefore, 6);
        normalBuilder.setCoreSize(coreSize);
        normalBuilder.setMaxSize(coreSize);
        normalBuilder.setQueueSize(0x7FFFFFFF);
        normalBuilder.setAllowCoreTimeout(true);
        normalBuilder.setKeepAliveTime(keepAliveTime);
        normalBuilder.setCallback(new ClickListenerHolder());
        ThreadPoolConfig normalConfig = normalBuilder.build();
        TaskScheduler.getInstance().setConfig(TaskType.NORMAL, normalConfig);
        TaskMonitorCenter.getInstance().setListener(new PermissionRequest2());
        if(BasicRequest.DEFAULT_VALUE) {
            PLWInstanceFactory.getInstance().enableOneScheduler();
        }

        NamedThreadPoolExecutor.setUseOneScheduler(BasicRequest.DEFAULT_VALUE);
        ThreadPoolManager.setUseOneScheduler(BasicRequest.DEFAULT_VALUE);
        ThreadManager.setUseOneScheduler(BasicRequest.DEFAULT_VALUE);
        // Each of these three switches is on only when its preference string equals exactly "1",
        // and "1" is the default.
        ThreadManager.setUseThreadPoolForBackground("1".equals(PrefsUtil.getString("sanxia_use_th_pool_for_background_thread", "1")));
        ThreadManager.setUseThreadPoolForWork("1".equals(PrefsUtil.getString("sanxia_use_th_pool_for_work_thread", "1")));
        ThreadManager.setUseThreadPoolForNormal("1".equals(PrefsUtil.getString("sanxia_use_th_pool_for_normal_thread", "1")));
        ExecutorConfig.sThreadOptStrategy = 2;
        ExecutorConfig.sKeepAliveTimeMills = 5000L;
        QuarkThreadManager.setUseOneScheduler(BasicRequest.DEFAULT_VALUE);
        // initThreadStat, called next, may call ThreadPoolManager.setTaskMonitor again when
        // tracing is sampled in, so it has to run after this line.
        ThreadPoolManager.setTaskMonitor(new BackupStatistics());
        ThreadStatHelper.initThreadStat();

        if(BasicRequest.DEFAULT_VALUE) {
            // Both CMS executors are fixed 4-thread pools fed by LinkedBlockingQueue. The first
            // has zero keep-alive, the second a 30-second one, and the last two slots are passed
            // null.
            TaskExecutor.getInstance().setExecutors(
                    new UCCustomExecutorService("cms-th-pool", 4, 4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()),
                    new UCCustomExecutorService("cms-th-pool-sch", 4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue()),
                    null,
                    null);
        }

        if(BasicRequest.DEFAULT_VALUE) {
            // The SynchronousQueue holds no tasks, so each submission goes straight to a thread.
            // Up to 4 core threads are kept, and more are created up to Integer.MAX_VALUE, with
            // idle extras dying after 30 seconds.
            TaskExecutor2.getInstance().setExecutor(
                    new NamedThreadPoolExecutor("download-th-pool", 4, 0x7FFFFFFF, 30, TimeUnit.SECONDS, new SynchronousQueue(false), Priority.HIGH));
        }

        PcdnManager2.getInstance().refreshEnabled();

        // Only the main process deletes the caches. The work is posted to ThreadManager so the
        // file I/O does not run on the startup path.
        if(CpuArchChangeHelper.isProcessArchChanged() && ProcessState.isMainProcess()) {
            // the cached GPU data no longer matches the new CPU architecture
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    String[] DIRS = CpuArchChangeHelper.getGpuCacheDirs();
                    // The loop bound of 2 matches the two entries returned by getGpuCacheDirs.
                    for (int index = 0; index < 2; index++) {
                        FileUtils3.delete(PathUtils2.getDataPath(DIRS[index]));
                    }
                }
            });
        }

        // The CMS environment is passed as 1 for the test environment and 0 otherwise.
        ConfigManager2.getInstance().setEnv(CMSInitManager.isTestEnv() ? 1 : 0);
        CrashLogHelper.setReporter(new DefaultCallback());
        LoggerRegistry.setLogger(new EventTracker() {
            @Override
            public void report(String event, Map<String, String> data) {
                // Each JS SDK event is wrapped in a JsSdkPerfReporter and run 3000 ms later, not
                // inline with the caller.
                ThreadManager.postDelayed(0, new JsSdkPerfReporter(data, event), 3000L);
            }
        });
        // HomoDisabler is started only when SandboxUtil.check fails and the process name carries
        // one of the two sandbox suffixes. Any Throwable it raises is swallowed so startup
        // continues.
        if(!SandboxUtil.check(context)) {
            boolean isSandbox = RuntimeSettings.sProcessName.contains(":sandboxed_privilege_process") || RuntimeSettings.sProcessName.contains(":sandboxed_process");
            if(isSandbox) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle initdata = new Bundle();
                            initdata.putInt("waitMs", 1000);
                            HomoDisabler.init(context, initdata);
                        }
                        catch(Throwable unused_ex) {
                        }
                    }
                });
            }
        }

        // The data layer receives the app data directory, the shared provider, and callbacks that
        // forward log lines to Logger2 and stat events to StatAgent2.
        DataFacade.init(new DataConfig(application0.getApplicationInfo().dataDir, ProviderHolder.provider, new LogCallback() {
            @Override
            public void log(String msg) {
                Logger2.log(msg);
            }
        }, new StatCallback() {
            @Override
            public void onStat(String arg1, int status, String ttid, String type, Map<String, String> extras) {
                StatAgent2.onDataEvent(arg1, status, ttid, type, extras);
            }
        }));
    }
}
