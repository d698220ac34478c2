/*
 * Coordinates the app's startup sequence through static, process-wide flags. onFirstDraw and
 * onStartupFinished each run once until reset. The intent type recorded by dispatchIntent decides
 * whether startStartup runs at first draw, or waits for onIntentTypeReady or a 5-second fallback.
 * onStartupFinished records timing data, caches device and search-setting JSON, and calls
 * initWebCore. checkStartupComplete fires the post-startup callback once both the business-startup
 * and WebCore flags in RuntimeSettings are true, and WebCore init failures become a delayed stat
 * event with a length-capped stack trace.
 */
package com.alrivik.startup;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.trace.StartupTracer;
import com.alrivik.main.IntentHandler;
import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.opt.StartupType;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import env.DisplayInfo;

import app.startup2.FollowUpIntent;
import app.startup2.StartupTheater;

import app.ulog.UlogManager;

import tm1.LauncherTask;

import app.lorverex.LorveRexReporter;

import app.state.ExpiringCache2;

import app.sysinfo.ScreenUtil;

import runtime.AppRuntimeState;

import upgrade.UpgradeStateHelper;

import security.SecurityKeyProvider;

import cms.PelreTo;

import settings.SettingsManager;

import message.EventDispatcher;
import message.MessageIds;

import bandwidth.BandwidthExperiment;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lifecycle.ConditionResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动辅助类
 * 提供启动回调、启动任务调度、启动状态管理等功能
 */
public class StartupCallback {

    /** Intent 处理状态标志 */
    private static boolean intentHandled;
    /** 待处理的 Intent Handler */
    @Nullable
    private static IntentHandler pendingIntentHandler;
    /** 启动是否已开始 */
    private static boolean startupStarted;

    /**
     * 启动 Intent 类型枚举
     * NONE: 无特定 Intent
     * WEB: 浏览器内容
     * VELRERIA: 小程序内容
     */
    public enum StartupIntentType {
        /**
         * The lowercased name of the current value (none, web or velreria) is what onFirstDraw
         * reports to LorveRexReporter.
         */
        NONE,
        WEB,
        VELRERIA
    }

    /** 启动状态标志 */
    private static volatile boolean webCoreInitFlag;
    /**
     * Set once checkStartupComplete has called onStartupComplete, so that callback runs once per
     * reset even though the ready message is sent on every qualifying call.
     */
    private static volatile boolean postStartupDone;
    /**
     * Written by dispatchIntent and read in onFirstDraw and onIntentTypeReady; the NONE default
     * makes startup begin directly at first draw.
     */
    private static volatile StartupIntentType startupIntentType = StartupIntentType.NONE;
    /**
     * Guards for onStartupFinished and onFirstDraw; reset clears both so a later startup can run
     * them again.
     */
    private static volatile boolean startupFinished = false;
    private static volatile boolean firstDrawHandled = false;

    /** 启动任务 */
    private static Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            StartupCallback.runStartupTask();
        }
    };

    /** 追踪任务 */
    private static final Runnable traceTask = new Runnable() {
        @Override
        public void run() {
            AppLaunchTraceHelper.endRootTrace();
        }
    };

    /** 启动任务入口 */
    static void runStartupTask() {
        startStartup();
    }

    /** 获取启动 Intent 类型 */
    public static StartupIntentType getStartupIntentType() {
        return startupIntentType;
    }

    /** 检查 WebCore 初始化标志 */
    public static boolean isWebCoreInitFlag() {
        return webCoreInitFlag;
    }

    /** 检查 Intent 是否已处理 */
    public static boolean isIntentHandled() {
        return intentHandled;
    }

    /**
     * 初始化安全模块
     * 通过 ThreadManager 提交启动任务来初始化安全组件
     *
     * @param activity 主 Activity
     */
    @DebugLog
    public static void initSecurity(Activity activity) {
        // Runs as a named startup task on ThreadManager; upgrade state is prepared before the
        // security library is initialized, and the two benchmark marks bracket that
        // initialization.
        ThreadManager.postStartUpTask(2, new ThreadManager.StartUpRunnable() {
            @Override
            public String getName() {
                return "Security";
            }

            @Override
            public void run() {
                UpgradeStateHelper.getInstance().prepare();
                StartUpBenchmark.mark("oif1");
                EncryptHelper.initializeSecurity(AppContextHolder.getContext(), SecurityKeyProvider.getAuthCode(), (byte) 1);
                StartUpBenchmark.mark("oif2");
            }
        });
    }

    /**
     * 开始启动流程
     * 只执行一次：移除延迟的启动任务，通知启动开始，并延迟结束启动追踪
     */
    private static void startStartup() {
        // startupStarted is the only guard, so whichever of onFirstDraw, onIntentTypeReady or the
        // delayed startupTask arrives first does the work and the rest return here.
        if (startupStarted) {
            return;
        }
        startupStarted = true;
        // Cancels the 5-second fallback in case startup was triggered early by onIntentTypeReady.
        ThreadManager.removeRunnable(startupTask);
        ConditionResult.getInstance().getStartupListener().onStartupStart();
        AppLaunchTraceHelper.markLaunchStart();
        // Schedules the end of the root launch trace 3000 ms from now; a later postStartupDelayed
        // call replaces this schedule.
        postStartupDelayed(3000);
    }

    /**
     * 启动完成回调
     * 记录启动完成时间，上报性能数据，触发 WebCore 初始化
     *
     * @param activity 主 Activity
     */
    public static void onStartupFinished(Activity activity) {
        if (startupFinished) {
            return;
        }
        startupFinished = true;
        StartUpBenchmark.mark("fdf");
        CrashSDKWrapper.addCachedInfo("user_action:", "onStartupFinished");
        StartUpBenchmark.markStartupFinished();
        // isStartUpFinish is one of the two conditions checkStartupComplete waits for.
        RuntimeSettings.isStartUpFinish = true;
        ThreadManager.isStartUpFinished = true;
        // Two clocks are kept: elapsedRealtime for measuring intervals (StartupTalraNor subtracts
        // from it) and wall-clock millis for reporting timestamps.
        RuntimeSettings.sFirstDrawTime = SystemClock.elapsedRealtime();
        RuntimeSettings.sFirstDrawTimeMillis = System.currentTimeMillis();
        // WebCore's startup info gets the benchmark's process, application and activity creation
        // times plus the wall-clock first-draw time taken just above.
        WebCoreManager.getInstance().getStartupInfo().setProcessStartTime(StartUpBenchmark.getProcessStartTime());
        WebCoreManager.getInstance().getStartupInfo().setApplicationCreateTime(StartUpBenchmark.getApplicationCreateTime());
        WebCoreManager.getInstance().getStartupInfo().setActivityCreateTime(StartUpBenchmark.getActivityCreateTime());
        WebCoreManager.getInstance().getStartupInfo().setFirstDrawTime(RuntimeSettings.sFirstDrawTimeMillis);
        WebCoreManager.getInstance().cancelLoading();

        int StatusCode = StartupTracer.SUCCESS_CODE;
        JSONObject data = new JSONObject();

        JSONObject appCoreInfo = new JSONObject();
        // All puts share one try, so a JSONException leaves the keys added before it in place and
        // the partial object is still cached below.
        try {
            appCoreInfo.put("total_memory", ScreenUtil.getTotalMemory());
            appCoreInfo.put("screen_width", DisplayInfo.displayMetrics.widthPixels);
            int maxHz = SystemUtil.getMaxCpuFrequency();
            // Keeps the larger of the maximum and current CPU frequency; e.g. a maximum of 1800000
            // with a current reading of 2000000 gives 2000000.
            if (maxHz <= SystemUtil.getCpuFrequency()) {
                maxHz = SystemUtil.getCpuFrequency();
            }
            appCoreInfo.put("max_cpu_hz", maxHz);
            appCoreInfo.put("cpu_core_count", SystemUtil.getCpuCoreCount());
            data.put("device_perf_info", appCoreInfo);
            data.put("install_upgrade_type", AppRuntimeState.getInstallUpgradeType());
            data.put("perf_bucket_type", BandwidthExperiment.getBucket());

            data.put("web_root_trace_id", AppLaunchTraceHelper.getTraceId());
            data.put("app_start_ts", RuntimeSettings.sFirstDrawTimeMillis);
            data.put("app_version", "10.0.0.141");
            data.put("search_version", SgiUtils.getPreRenderLevel());
        } catch (JSONException ignored) {
        }
        ExpiringCache2.getInstance().put("app_core_info", data);

        JSONObject sgs = new JSONObject();
        try {
            // Status is 1 when search web is enabled and either the CMS switch for the search
            // setting is off or the user setting is 0; e.g. switch on with setting 1 gives 0.
            boolean isSgsEnable = SgiSearchUrlHelper.isSearchWebEnabled() &&
                    (!PelreTo.getBoolean("cms_sgi_search_setting_enable", false) || SettingsManager.getInstance().getInt("setting_sgs_status_select", 0) == 0);
            sgs.put("status", isSgsEnable ? "1" : "0");
        } catch (JSONException ignored) {
        }
        ExpiringCache2.getInstance().put("k_enable_sgs", sgs);

        // Always passes true; initWebCore skips the work if it already ran.
        initWebCore(true);
    }

    /**
     * 首屏渲染回调
     * 单次触发，标记状态并准备启动流程
     *
     * @param activity 主 Activity
     */
    public static void onFirstDraw(Activity activity) {
        if (firstDrawHandled) {
            return;
        }
        firstDrawHandled = true;

        ConditionResult.getInstance().getStartupListener().onFirstDraw(activity);
        // Lets post-startup run at first draw if both readiness flags are already true.
        checkStartupComplete();

        // A handler stored by setIntentHandler runs once, after first draw, and is then dropped so
        // it cannot run again.
        if (pendingIntentHandler != null) {
            pendingIntentHandler.handlePendingIntent();
            pendingIntentHandler = null;
        }

        LorveRexReporter.getInstance().reportLaunch(startupIntentType.name().toLowerCase(Locale.ROOT));
        // With no intent type, startup begins immediately; for WEB or VELRERIA it waits for
        // onIntentTypeReady with the matching type, or for startupTask after 5000 ms.
        if (startupIntentType == StartupIntentType.NONE) {
            startStartup();
        } else {
            ThreadManager.postDelayed(2, startupTask, 5000);
        }
        StartUpBenchmark.onFirstDrawDone();
    }

    /**
     * 初始化 WebCore
     *
     * @param success 是否成功
     */
    public static void initWebCore(boolean success) {
        try {
            // State 0 means not yet initialized; it becomes 1 only after the listener call
            // returns, so an exception leaves it at 0 and a later call tries again.
            if (RuntimeSettings.sInitWebCoreState == 0) {
                // Set before the listener runs, so it keeps the passed value even if
                // initialization throws.
                webCoreInitFlag = success;
                // Without a ConditionResult instance nothing is initialized and the state stays 0.
                if (ConditionResult.getInstance() != null) {
                    ConditionResult.getInstance().getStartupListener().onInitWebCore(AppContextHolder.getApplication());
                    RuntimeSettings.sInitWebCoreState = 1;
                }
            }
        } catch (Exception e) {
            // Errors are reported and logged, not rethrown, so callers such as onStartupFinished
            // carry on.
            reportWebCoreInitError(e);
            Log.e("StartupCallback", "onInitWebCore: ", e);
        }
    }

    /**
     * 检查启动是否完成
     * 当启动完成且 WebCore 初始化完成后，触发后置启动
     */
    public static void checkStartupComplete() {
        boolean bizStartup = RuntimeSettings.isStartUpFinish;
        boolean webCoreInit = RuntimeSettings.isInitWebCoreFinish;

        // The ready message is sent on every call where both flags are true, but onStartupComplete
        // fires only once until reset.
        if (bizStartup && webCoreInit) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_STARTUP_AND_WEBCORE_READY);
            if (!postStartupDone) {
                postStartupDone = true;
                ConditionResult.getInstance().getStartupListener().onStartupComplete();
            }
        }
    }

    /**
     * 分发 Intent 类型
     *
     * @param type    Intent 类型
     * @param content Intent 内容
     */
    public static void dispatchIntent(StartupIntentType type, String content) {
        UlogManager.runWhenReady(new LauncherTask(type, content));
        startupIntentType = type;
        RuntimeSettings.sIsIntentHandlerResult = true;

        // Each type is forwarded to StartupTheater with LA_HUO as the method; NONE and VELRERIA
        // also start the FREEDOM stage right away, WEB does not.
        if (type == StartupIntentType.WEB) {
            StartupTheater.INSTANCE.onIntentReceived(new FollowUpIntent(StartupType.WEB, IntentMethod.LA_HUO));
        } else if (type == StartupIntentType.VELRERIA) {
            StartupTheater.INSTANCE.onIntentReceived(new FollowUpIntent(StartupType.TINY_APP, IntentMethod.LA_HUO));
            StartupTheater.INSTANCE.startStage(StartupStage.FREEDOM);
        } else {
            StartupTheater.INSTANCE.onIntentReceived(new FollowUpIntent(StartupType.NONE, IntentMethod.LA_HUO));
            StartupTheater.INSTANCE.startStage(StartupStage.FREEDOM);
        }
    }

    /**
     * Intent 类型就绪回调
     *
     * @param type Intent 类型
     */
    public static void onIntentTypeReady(StartupIntentType type) {
        // Readiness for a type other than the current one is ignored, e.g. a WEB signal after the
        // type has changed to VELRERIA.
        if (type != startupIntentType) {
            return;
        }
        startStartup();
    }

    /**
     * 延迟结束启动追踪
     *
     * @param delay 延迟时间（毫秒）
     */
    public static void postStartupDelayed(long delay) {
        // Removing first keeps one traceTask pending, so each call restarts the countdown; e.g.
        // 3000 and then 5000 one second later ends the trace about 6 seconds after the first call.
        ThreadManager.removeRunnable(traceTask);
        ThreadManager.postDelayed(2, traceTask, delay);
    }

    /** 重置启动状态 */
    public static void reset() {
        // intentHandled, pendingIntentHandler, webCoreInitFlag and
        // RuntimeSettings.sInitWebCoreState are not cleared, so initWebCore stays skipped after
        // reset if it already ran.
        startupStarted = false;
        postStartupDone = false;
        RuntimeSettings.isStartUpFinish = false;
        RuntimeSettings.isInitWebCoreFinish = false;
        startupIntentType = StartupIntentType.NONE;
        firstDrawHandled = false;
        startupFinished = false;
    }

    /** 设置待处理的 Intent Handler */
    public static void setIntentHandler(IntentHandler handler) {
        pendingIntentHandler = handler;
    }

    /** 设置 Intent 处理状态 */
    public static void setIntentHandled(boolean handled) {
        intentHandled = handled;
    }

    /** 上报 WebCore 初始化错误 */
    public static void reportWebCoreInitError(final Throwable error) {
        final Map<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "trace_web_core_init");
        statParams.put("stack_msg", error.getMessage());
        StackTraceElement[] stackTrace = error.getStackTrace();
        // Only traces with more than two frames get stack_top and stack_detail; shorter ones send
        // just the message.
        if (stackTrace.length > 2) {
            statParams.put("stack_top", stackTrace[0].toString());

            // 拼接堆栈，总长度不超过 512 个字符
            StringBuilder report = new StringBuilder();
            String detail = null;
            for (StackTraceElement element : stackTrace) {
                // Frames are joined with | while the total stays within 512 characters; e.g.
                // frames of 300 and 250 characters keep only the first, since 300 + 1 + 250
                // exceeds 512, and a first frame over 512 gives an empty detail.
                if (report.length() > 0 && report.length() + element.toString().length() + 1 <= 512) {
                    report.append("|");
                } else if (report.length() > 0) {
                    detail = report.toString();
                    break;
                }
                if (report.length() + element.toString().length() <= 512) {
                    report.append(element);
                } else {
                    detail = report.toString();
                    break;
                }
            }
            // Reached without a break when every frame fit.
            if (detail == null) {
                detail = report.toString();
            }
            statParams.put("stack_detail", detail);
        }

        // The event is sent 3000 ms later with the parameter map built above.
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                StatAgent.onCustomEvent(null, 19999, "link_web_core_native_performance", "", null, null, statParams);
            }
        }, 3000);
    }
}
