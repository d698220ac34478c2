/*
 * Collects home page startup timestamps into a sparse array keyed by StepKey code and sends them
 * once as a "startup_home_perf" stat event. Recording HOME_INIT_BEFORE_TIME starts a new session:
 * the flags are reset and old times are cleared. Recording stops after the first touch or once
 * scheduleStartupReport runs. That call captures the leaving time and builds the report through
 * ThreadManager.execute. Each reported value is a millisecond offset from StartUpBenchmark's start
 * time, and only steps recorded with a positive time are included.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import calveren.CalveRenController;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.crashrecovery.CrashRecoveryManager;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.ucweb.common.util.thread.ThreadManager;

import appstatus.AppStatus;

import java.util.HashMap;

import runtime.AppRuntimeState;

import upgrade.UpgradeStateHelper;

/**
 * 首页启动性能
 */
public class HomePagePerf {

    /**
     * True until scheduleStartupReport runs, so at most one report is scheduled per session.
     */
    private static boolean reportPending = true;
    /**
     * Cleared by the first touch and by scheduling the report. Later steps are then ignored until
     * the next HOME_INIT_BEFORE_TIME.
     */
    private static boolean recordingEnabled = true;
    /**
     * Only the first HOME_FIRST_ATTACH_TIME of a session is stored and traced.
     */
    private static boolean firstAttachPending = true;
    /**
     * Cleared by setNaviLottie with any value other than "0". After that, navigation last-draw
     * times are no longer stored.
     */
    private static boolean naviLottieFirst = true;

    /**
     * Sent as "navi_lottie" in the report and set from setNaviLottie.
     */
    private static String naviLottie = "0";

    public enum StepKey {
        HOME_INIT_BEFORE_TIME(0, "HOME_INIT_BEFORE_TIME"),
        HOME_INIT_DOODLE_FINISH_TIME(1, "HOME_INIT_DOODLE_FINISH_TIME"),
        HOME_INIT_NAVI_FINISH_TIME(2, "HOME_INIT_NAVI_FINISH_TIME"),
        //HomePageView init完成
        HOME_INIT_FINISH_TIME(3, "HOME_INIT_FINISH_TIME"),
        //HomePage attach
        HOME_FIRST_ATTACH_TIME(4, "HOME_FIRST_ATTACH_TIME"),
        //背景绘制完成
        HOME_BACKGROUND_DRAW_FINISH_TIME(5, "HOME_BACKGROUND_DRAW_FINISH_TIME"),
        //LOGO绘制初次完成
        HOME_LOGO_FIRST_DRAW_FINISH_TIME(6, "HOME_LOGO_FIRST_DRAW_FINISH_TIME"),
        //Index 7 占位
        HOME_LAST_DISPATCH_DRAW_NAVIGATION_TIME(8, "HOME_LAST_DISPATCH_DRAW_NAVIGATION_TIME"),
        HOME_LAST_DISPATCH_DRAW_INTEGRATION_CARD_TIME(9, "HOME_LAST_DISPATCH_DRAW_INTEGRATION_CARD_TIME"),
        HOME_LAST_DISPATCH_DRAW_DOODLE_TIME(10, "HOME_LAST_DISPATCH_DRAW_DOODLE_TIME"),
        //首次用户交互时间戳
        HOME_FIRST_TOUCH_TIME(11, "HOME_FIRST_TOUCH_TIME");


        public final int code;
        private final String desc;

        StepKey(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

    }

    /**
     * Step times are stored by StepKey code. A later record of the same step overwrites the
     * earlier one, except for first attach.
     */
    private static final SparseArray<Long> stepTimes = new SparseArray<>();


    public static void reportStartupPerf(long homeLeavingTime) {
        try {
            boolean isColdStart = !RuntimeSettings.sIsColdStart;
            // The license span is reported as "c_license_t". The variable is then reused for the
            // per-stage durations below.
            long cTime = RuntimeSettings.sLicenseEndTimeStamp - RuntimeSettings.sLicenseStartTimeStamp;
            long fTime = 0;
            // The logo's first draw starts off the "home_l_refresh" maximum. If it was not
            // recorded, the maximum starts at 0.
            if (stepTimes.get(StepKey.HOME_LOGO_FIRST_DRAW_FINISH_TIME.code) != null && stepTimes.get(StepKey.HOME_LOGO_FIRST_DRAW_FINISH_TIME.code) > 0) {
                fTime = stepTimes.get(StepKey.HOME_LOGO_FIRST_DRAW_FINISH_TIME.code) - StartUpBenchmark.getStartTime();
            }
            long maxTime = fTime;
            String runType = "normal";
            if (AppRuntimeState.isNewInstallFirstRun()) {
                runType = "new_install_first";
            } else if (UpgradeStateHelper.getInstance().isUpgradeFirstRun()) {
                runType = "upgrade_install_first";
            }
            HashMap<String, String> statMap = new HashMap<>(8);
            statMap.put("boot_scene", UtBootStatHelper.getInstance().getBootScene().getDesc());
            statMap.put("is_qklink_bw", ActivePromotionTrace.isBwFlagged() ? "1" : "0");
            statMap.put("ihs_v2", isColdStart ? "1" : "0");
            statMap.put("run_type", runType);
            statMap.put("doodle_type", String.valueOf(AppStatus.getDoodleType()));
            statMap.put("recovery_type", CrashRecoveryManager.getInstance().getRecoveryType());
            statMap.put("show_card", CalveRenController.getInstance().isShown() ? "1" : "0");
            statMap.put("navi_lottie", naviLottie);
            statMap.put("boot_from", UtBootStatHelper.getInstance().getBootFrom());
            statMap.put("c_license_t", String.valueOf(cTime));
            statMap.put("f_logo_r_time", String.valueOf(fTime));
            long initTime = 0;
            if (stepTimes.get(StepKey.HOME_INIT_BEFORE_TIME.code) != null && stepTimes.get(StepKey.HOME_INIT_BEFORE_TIME.code) > 0) {
                initTime = stepTimes.get(StepKey.HOME_INIT_BEFORE_TIME.code) - StartUpBenchmark.getStartTime();
                statMap.put("f_home_i", String.valueOf(initTime));
            }
            if (stepTimes.get(StepKey.HOME_INIT_DOODLE_FINISH_TIME.code) != null && stepTimes.get(StepKey.HOME_INIT_DOODLE_FINISH_TIME.code) > 0) {
                // The stage durations are measured from the init-before offset. With start 1000,
                // init-before 1200 and doodle finish 1500, "f_home_i" is 200 and "doodle_c" is
                // 1500 - 200 - 1000 = 300.
                cTime = stepTimes.get(StepKey.HOME_INIT_DOODLE_FINISH_TIME.code) - initTime - StartUpBenchmark.getStartTime();
                statMap.put("doodle_c", String.valueOf(cTime));
            }
            if (stepTimes.get(StepKey.HOME_INIT_NAVI_FINISH_TIME.code) != null && stepTimes.get(StepKey.HOME_INIT_NAVI_FINISH_TIME.code) > 0) {
                cTime = stepTimes.get(StepKey.HOME_INIT_NAVI_FINISH_TIME.code) - initTime - StartUpBenchmark.getStartTime();
                statMap.put("navi_c", String.valueOf(cTime));
            }
            if (stepTimes.get(StepKey.HOME_INIT_FINISH_TIME.code) != null && stepTimes.get(StepKey.HOME_INIT_FINISH_TIME.code) > 0) {
                cTime = stepTimes.get(StepKey.HOME_INIT_FINISH_TIME.code) - initTime - StartUpBenchmark.getStartTime();
                statMap.put("home_i_c", String.valueOf(cTime));
                statMap.put("home_i_f", String.valueOf(stepTimes.get(StepKey.HOME_INIT_FINISH_TIME.code) - StartUpBenchmark.getStartTime()));
            }
            if (stepTimes.get(StepKey.HOME_FIRST_ATTACH_TIME.code) != null && stepTimes.get(StepKey.HOME_FIRST_ATTACH_TIME.code) > 0) {
                statMap.put("home_a_f", String.valueOf(stepTimes.get(StepKey.HOME_FIRST_ATTACH_TIME.code) - StartUpBenchmark.getStartTime()));
            }
            if (stepTimes.get(StepKey.HOME_BACKGROUND_DRAW_FINISH_TIME.code) != null && stepTimes.get(StepKey.HOME_BACKGROUND_DRAW_FINISH_TIME.code) > 0) {
                statMap.put("home_b_d_f", String.valueOf(stepTimes.get(StepKey.HOME_BACKGROUND_DRAW_FINISH_TIME.code) - StartUpBenchmark.getStartTime()));
            }
            if (stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_NAVIGATION_TIME.code) != null && stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_NAVIGATION_TIME.code) > 0) {
                fTime = stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_NAVIGATION_TIME.code) - StartUpBenchmark.getStartTime();
                statMap.put("navi_l_r", String.valueOf(fTime));
                // "home_l_refresh" is the latest of the logo, navigation, doodle and card draw
                // offsets. With logo 800, navigation 1100 and card 950, it is 1100.
                maxTime = Math.max(maxTime, fTime);
            }
            if (stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_DOODLE_TIME.code) != null && stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_DOODLE_TIME.code) > 0) {
                fTime = stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_DOODLE_TIME.code) - StartUpBenchmark.getStartTime();
                statMap.put("doodle_l_r", String.valueOf(fTime));
                maxTime = Math.max(maxTime, fTime);
            }
            if (stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_INTEGRATION_CARD_TIME.code) != null && stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_INTEGRATION_CARD_TIME.code) > 0) {
                fTime = stepTimes.get(StepKey.HOME_LAST_DISPATCH_DRAW_INTEGRATION_CARD_TIME.code) - StartUpBenchmark.getStartTime();
                statMap.put("card_l_r", String.valueOf(fTime));
                maxTime = Math.max(maxTime, fTime);
            }
            if (stepTimes.get(StepKey.HOME_FIRST_TOUCH_TIME.code) != null && stepTimes.get(StepKey.HOME_FIRST_TOUCH_TIME.code) > 0) {
                statMap.put("touch_f", String.valueOf(stepTimes.get(StepKey.HOME_FIRST_TOUCH_TIME.code) - StartUpBenchmark.getStartTime()));
            } else {
                // Without a recorded touch, the leaving time is used, so "touch_f" is always
                // present.
                statMap.put("touch_f", String.valueOf(homeLeavingTime - StartUpBenchmark.getStartTime()));
            }
            statMap.put("home_f_leave", String.valueOf(homeLeavingTime - StartUpBenchmark.getStartTime()));
            statMap.put("home_l_refresh", String.valueOf(maxTime));
            StatAgent.onEvent(null, 19999, "startup_home_perf", null, null, null, statMap);
            // Marking happens only after the event is sent. Any exception during building skips
            // both, and the exception is swallowed.
            AppRuntimeState.markStartupReported();
            statMap.toString();
        } catch (Exception e) {
        }
    }

    /**
     * Allows navigation draw times to be stored again until setNaviLottie next receives a value
     * other than "0".
     */
    public static void resetNaviLottieFirst() {
        naviLottieFirst = true;
    }

    public static void setNaviLottie(String url) {
        naviLottie = url;
        if (!TextUtils.equals(url, "0")) {
            naviLottieFirst = false;
        }
    }

    public static void recordRefresh(String url) {
        setNaviLottie(url);
    }

    public static void recordStep(@NonNull StepKey step) {
        recordStepTime(step, System.currentTimeMillis());
    }

    /**
     * Step order matters. HOME_INIT_BEFORE_TIME clears the session first, so it is stored even
     * after recording was disabled. Any other step is dropped while recording is off. Exceptions
     * are swallowed so timing never disrupts startup.
     */
    public static void recordStepTime(@NonNull StepKey step, long time) {
        try {
            SparseArray<Long> array = stepTimes;
            if (step == StepKey.HOME_INIT_BEFORE_TIME) {
                reportPending = true;
                recordingEnabled = true;
                firstAttachPending = true;
                array.clear();
            }
            if (!recordingEnabled) {
                return;
            }
            // Once a navigation animation value other than "0" has been set, later navigation
            // draws are not stored, so the first navigation draw time stays in the array.
            if (step == StepKey.HOME_LAST_DISPATCH_DRAW_NAVIGATION_TIME && !naviLottieFirst) {
                return;
            }
            if (step == StepKey.HOME_FIRST_ATTACH_TIME) {
                if (!firstAttachPending) {
                    return;
                }
                firstAttachPending = false;
                AppLaunchTraceHelper.reportRootTrace("first_attach_home",
                        AppLaunchTraceHelper.threadInfoMap());
            }
            array.put(step.code, time);
            if (step == StepKey.HOME_FIRST_TOUCH_TIME) {
                // The touch time itself is stored first. Only later steps are dropped.
                recordingEnabled = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The leaving time is taken on the caller's thread at the moment of the call, and recording is
     * disabled before the report is built, so no late steps mix in.
     */
    public static void scheduleStartupReport() {
        if (reportPending) {
            long leaving = System.currentTimeMillis();
            reportPending = false;
            recordingEnabled = false;
            ThreadManager.execute(() -> HomePagePerf.reportStartupPerf(leaving));
        }
    }
}
