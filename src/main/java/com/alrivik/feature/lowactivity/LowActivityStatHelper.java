/*
 * Measures how long pages stay visible and how long low-activity promotion steps take, and sends
 * each figure as a 19999 stat event. Start times come from SystemClock.elapsedRealtime and live in
 * static fields, where 0 means not started. Each report subtracts a start from the current or a
 * stored time and puts the result into the event map as a string. At stop, the homepage show span
 * is also written to preferences so that reportSavedHomepageShow can send it on a later start.
 */
package com.alrivik.feature.lowactivity;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import app.context2.AppContextHolder;

import app.prefs2.PrefsUtil;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import runtime.AppRuntimeState;

public class LowActivityStatHelper {

    private static long promoteBegin;

    private static long promoteStepBegin;

    private static long homepageShowBegin;

    private static long homepageLeaveBegin;

    private static long homepageShowStart;

    private static long homepageStopTime;

    /**
     * Name of the preferences store that holds app_stop_on_homepage and homepage_show_time.
     */
    private static final String UC_CFG_NEW = "BB9F59B299184BB2";

    /**
     * Persists the stop moment and the last show start so the span outlives the process. If
     * markHomepageShowStart never ran, the stored start is 0 and the saved span is never reported.
     */
    public static void reportHomepageStop() {
        homepageStopTime = SystemClock.elapsedRealtime();
        PrefsUtil.putLongIn(AppContextHolder.getContext(), UC_CFG_NEW,
                "app_stop_on_homepage", homepageStopTime);
        PrefsUtil.putLongIn(AppContextHolder.getContext(), UC_CFG_NEW,
                "homepage_show_time", homepageShowStart);
    }

    /**
     * Starts the show timer and the show-to-leave timer at the same moment.
     */
    public  static void markHomepageVisible(){
        homepageShowBegin = SystemClock.elapsedRealtime();
        homepageLeaveBegin = SystemClock.elapsedRealtime();
    }

    public static void markHomepageShowStart() {
        homepageShowStart = SystemClock.elapsedRealtime();
    }

    public static void markPromoteStart() {
        promoteBegin = SystemClock.elapsedRealtime();
    }

    public static void markPromoteStepStart() {
        promoteStepBegin = SystemClock.elapsedRealtime();
    }

    /**
     * Reports at most once per markHomepageVisible because it clears the start afterwards. For
     * example, a start at 10000 ms and a call at 13500 ms send home_show_time "3500".
     */
    public static void reportHomepageShowTime(boolean alreadyUpload) {
        if(homepageShowBegin != 0) {
            long end = SystemClock.elapsedRealtime();
            HashMap<String, String> map = new HashMap<>();
            map.put("type",alreadyUpload ? "1" : "0");
            map.put("init_start", AppRuntimeState.isInitStarted() ?  "1" : "0");
            map.put("home_show_time",String.valueOf(end - homepageShowBegin));
            map.put("ev_ct","homepageshowtime");
            homepageShowBegin = 0;
            StatAgent.onEvent(19999, StatEvent.create("", "cloud_homepage_show_time",
                    SpmUtils.build("0", "0", "0")), map);
        }
    }

    /**
     * Follows the same once-only pattern as reportHomepageShowTime but uses the leave timer, so
     * the two can be sent at different moments.
     */
    public static void reportHomepageToLeaveTime() {
        if(homepageLeaveBegin != 0) {
            long end = SystemClock.elapsedRealtime();
            HashMap<String, String> map = new HashMap<>();
            map.put("init_start", AppRuntimeState.isInitStarted() ?  "1" : "0");
            map.put("show_to_leave_time",String.valueOf(end - homepageLeaveBegin));
            map.put("ev_ct","homepageshowtime");
            homepageLeaveBegin = 0;
            StatAgent.onEvent(19999, StatEvent.create("", "cloud_homepage_to_leave_time",
                    SpmUtils.build("0", "0", "0")), map);
        }
    }

    /**
     * With alreadyUpload true it uses the in-memory start and stop and clears only the stop.
     * Otherwise it reads the pair saved by reportHomepageStop, and both values must be non-zero.
     * For example, a saved show of 2000 and stop of 9500 send "7500".
     */
    public static void reportSavedHomepageShow(boolean alreadyUpload) {

        long showTimeRecord = 0;
        long stopTimeRecord = 0;

        if(!alreadyUpload) {
            showTimeRecord = PrefsUtil.getLongIn(AppContextHolder.getContext(), UC_CFG_NEW, "homepage_show_time", 0);
            stopTimeRecord = PrefsUtil.getLongIn(AppContextHolder.getContext(), UC_CFG_NEW, "app_stop_on_homepage", 0);
        }

        if (((homepageShowStart != 0) && (homepageStopTime != 0) && alreadyUpload) ||
                (showTimeRecord != 0 && stopTimeRecord != 0)) {

            HashMap<String, String> map = new HashMap<>();
            map.put("type",alreadyUpload ? "1" : "0");
            map.put("init_start", AppRuntimeState.isInitStarted() ?  "1" : "0");
            if(alreadyUpload) {
                map.put("home_show_time",String.valueOf(homepageStopTime - homepageShowStart));
            } else {
                map.put("home_show_time", String.valueOf(stopTimeRecord - showTimeRecord));
            }
            map.put("ev_ct","homepageshowtime");

            if(alreadyUpload) {
                homepageStopTime = 0;
            }
            // Clearing the saved stop time makes the stored pair fail the check on the next call,
            // so each saved span is sent once.
            PrefsUtil.putLongIn(AppContextHolder.getContext(), UC_CFG_NEW, "app_stop_on_homepage", 0);

            StatAgent.onEvent(19999, StatEvent.create("", "homepage_show_time",
                    SpmUtils.build("0", "0", "0")), map);
        }

    }

    /**
     * Neither start is checked: a start that was never marked is 0, so its cost equals the whole
     * elapsedRealtime.
     */
    public static void reportPromoteStep(LowActivityPromoteResult result, String stepSuccess) {
        long end = SystemClock.elapsedRealtime();
        HashMap<String, String> map = new HashMap<>();
        map.put("current_step", result.getDesc());
        map.put("current_cost", String.valueOf(end - promoteBegin));
        map.put("step_cost", String.valueOf(end - promoteStepBegin));
        map.put("success", stepSuccess);
        map.put("ev_ct", "low_activity_promote");
        StatAgent.onEvent(19999, StatEvent.create("", "low_activity_promote_step",
                SpmUtils.build("0", "0", "0")), map);
    }

    /** The promotion step result (the name the promote performers use): same as reportPromoteStep. */
    public static void statPromoteResult(LowActivityPromoteResult result, String stepSuccess) {
        reportPromoteStep(result, stepSuccess);
    }

    /**
     * Each constant's desc is the value sent as current_step.
     */
    public enum LowActivityPromoteResult {

        FREQUENCY("frequency"),
        RUN_COMPUTE("run_compute"),
        REQUEST("request"),
        AIRSHIP("airship");

        LowActivityPromoteResult(String desc) {
            mDesc = desc;
        }

        private final String mDesc;

        public String getDesc() {
            return mDesc;
        }
    }
}
