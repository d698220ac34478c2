/*
 * Collects timing and event statistics around a preset search word on the home page and sends them
 * through StatAgent. Static fields hold durations measured from startup or license acceptance;
 * reportPresetTrace later sends them together, and does nothing while costTime is still zero.
 * reportPresetTask arms a pending flag for group tasks, which reportEvraNoCost consumes once.
 * buildPresetParams supplies the task, query and CMS fields shared by the entry, click, delete,
 * exposure and step events. The event-named methods at the end only forward to the record and
 * report methods.
 */
package cardstat;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alrivik.business.channel.ChannelStatReporter;
import com.alrivik.business.channel.ChannelTraceHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.integration.evrano.bean.EvraNoCmsData;

import java.util.HashMap;

import app.evrano.EvraNoFacade;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.prefs2.PrefsUtil;
import app.context2.AppContextHolder;

import runtime.AppRuntimeState;

/**
 * 预置词相关统计上报
 */

public class ParseStatusStat {

    /**
     * Set by reportPresetTask for group tasks and cleared by reportEvraNoCost. Several group tasks
     * before one cost report therefore still yield a single report.
     */
    private static boolean presetPending = false;
    /**
     * elapsedRealtime minus the license-accept value read from RuntimeSettings, taken when
     * recordBuwangTime runs.
     */
    private static long buwangTime;
    /**
     * cbCmsTime, cmsTime and costTime are each elapsedRealtime minus the app startup timestamp,
     * taken when their record method runs. Each stays 0 until then.
     */
    private static long cbCmsTime;
    private static long cmsTime;
    /**
     * Starts true, so a first call with true is ignored and only a change to false gets reported.
     */
    private static boolean homeVisible = true;
    /**
     * Wall-clock time of the last leave, using currentTimeMillis rather than elapsedRealtime. It
     * is subtracted on return to get the time spent away.
     */
    private static long leaveTime;
    private static long costTime;

    public static void recordBuwangTime() {
        buwangTime = SystemClock.elapsedRealtime() - RuntimeSettings.getsLicenseAcceptTimeMillis();
    }

    public static void recordCbCmsTime() {
        cbCmsTime = SystemClock.elapsedRealtime() - RuntimeSettings.sApplicationRealStartupTimestamp;
    }

    public static void recordCmsTime() {
        cmsTime = SystemClock.elapsedRealtime() - RuntimeSettings.sApplicationRealStartupTimestamp;
    }

    public static void recordCostTime() {
        costTime = SystemClock.elapsedRealtime() - RuntimeSettings.sApplicationRealStartupTimestamp;
    }

    /**
     * Group tasks also open a trace span and arm presetPending for the later cost report. The
     * source field is buwang for group tasks and empty otherwise.
     */
    public static void reportPresetTask(long taskId, boolean isGroup) {
        if (isGroup) {
            ChannelTraceHelper.getCurSpanAndCreateNextSpan("add_preset_task", "set_preset_word", null, true);
        }
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("task_id", "" + taskId);
        stringMap.put("source", isGroup ? "buwang" : "");
        stringMap.put("", "experienceone");
        if (isGroup) {
            presetPending = true;
        }
        StatAgent.onCustomEvent(19999, StatEvent.create("", "add_preset_task", SpmUtils.buildSpm("0", "0", "0")), stringMap);

    }

    /**
     * Shared parameters: the task id as decimal text, the query, the integration trace id,
     * start_type group/other, and is_firstopen. is_firstopen is 1 when the stored boolean
     * preference is false or absent. CMS fields are added only when CMS data exists, and
     * display_type is hint only when isPatternStyleWord equals "1".
     */
    private static HashMap<String, String> buildPresetParams(long taskId, String query, boolean isGroup) {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("task_id", "" + taskId);
        stringHashMap.put("query_text", query);
        stringHashMap.put("integrate_trace_id", EvraNoFacade.getInstance().getSource());
        stringHashMap.put("start_type", isGroup ? "group" : "other");
        boolean isFirstOpen = !PrefsUtil.getBooleanIn(AppContextHolder.getAppContext(), "", "", false);
        stringHashMap.put("is_firstopen", isFirstOpen ? "1" : "0");
        EvraNoCmsData cmsData = EvraNoFacade.getInstance().getCmsData();
        if (cmsData != null) {
            stringHashMap.put("display_type", TextUtils.equals(cmsData.isPatternStyleWord, "1") ? "hint" : "direct");
            stringHashMap.put("", !TextUtils.isEmpty(cmsData.isAiEvraNo) ? cmsData.isAiEvraNo : "0");

            // Guards the first-word lookup against a null list, an empty list and a null first
            // entry. A null source or type becomes an empty string.
            if (cmsData.words != null && cmsData.words.size() > 0 && cmsData.words.get(0) != null) {
                stringHashMap.put("source", cmsData.words.get(0).source != null ? cmsData.words.get(0).source : "");
                stringHashMap.put("word_type", cmsData.words.get(0).type != null ? cmsData.words.get(0).type : "");
            }
        }
        return stringHashMap;
    }

    public static void reportPresetEntry(long taskId, String query, boolean isGroup) {
        StatAgent.onEvent(HomePageStatKeys.PRESET_ENTRY, buildPresetParams(taskId, query, isGroup));
    }

    /**
     * Reports only real transitions; a repeated value returns early. Because homeVisible starts
     * true, a return can only follow a leave, so leaveTime is always set before duration is
     * computed. Example: leaving at 10000 ms and returning at 13500 ms gives a duration of 3500.
     */
    public static void onHomepageStateChanged(boolean isVisible) {
        if (isVisible == homeVisible) {
            return;
        }
        homeVisible = isVisible;
        if (!isVisible) {
            leaveTime = System.currentTimeMillis();
        }
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("is_install", AppRuntimeState.isInstallStart() ? "1" : "0");
        stringMap.put("is_leave", isVisible ? "0" : "1");
        stringMap.put("has_leave_before", EvraNoFacade.getInstance().isHomeReady() ? "1" : "0");
        if (isVisible) {
            long duration = System.currentTimeMillis() - leaveTime;
            Logger2.log("statLeaveOrEnterHomepage = " + duration);
            stringMap.put("duration", duration + "");
        }
        stringMap.put("", "homepage_state_change");
        StatAgent.onCustomEvent(19999, StatEvent.create("", "home_page_leave", SpmUtils.buildSpm("0", "0", "0")), stringMap);
    }

    /**
     * Sends the startup timings only after recordCostTime has made costTime non-zero, and only
     * when the preference marks a first open. Timings that were never recorded go out as 0.
     */
    public static void reportPresetTrace(boolean isGroup) {
        if (costTime == 0) {
            return;
        }
        boolean isFirstOpen = !PrefsUtil.getBooleanIn(AppContextHolder.getAppContext(), "", "", false);
        if (!isFirstOpen) {
            return;
        }
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("type", EvraNoFacade.getInstance().isHomeReady() ? "0" : "1");
        stringMap.put("init_start", AppRuntimeState.isInstallStart() ? "1" : "0");
        stringMap.put("source", isGroup ? "buwang" : "");
        stringMap.put("cost_time", costTime + "");
        stringMap.put("cmstime", cmsTime + "");
        stringMap.put("cb_cmstime", cbCmsTime + "");
        stringMap.put("buwangtime", buwangTime + "");
        stringMap.put("", "experienceone");
        StatAgent.onCustomEvent(19999, StatEvent.create("", "preword_trace", SpmUtils.buildSpm("0", "0", "0")), stringMap);
    }

    /**
     * click_position is presetquery when the preset itself was tapped, and commonquery otherwise.
     */
    public static void reportPresetClick(long taskId, String presetQuery, boolean isGroup, boolean isClickPresetQuery) {
        HashMap<String, String> paramMap = buildPresetParams(taskId, presetQuery, isGroup);
        paramMap.put("click_position", isClickPresetQuery ? "presetquery" : "commonquery");
        StatAgent.onEvent(HomePageStatKeys.PRESET_CLICK, paramMap);
    }

    /**
     * The user deleted the preset word; reported with the preset params like a click, with
     * click_position "delete".
     */
    public static void onTaskDeleted(long taskId, String presetQuery, boolean isGroup) {
        HashMap<String, String> paramMap = buildPresetParams(taskId, presetQuery, isGroup);
        paramMap.put("click_position", "delete");
        StatAgent.onEvent(HomePageStatKeys.PRESET_CLICK, paramMap);
    }

    public static void reportPresetExposure(long taskId, String presetQuery, boolean isGroup) {
        // On a first open this also records a trace span with home readiness and the query. The
        // exposure event itself is sent in every case.
        boolean isFirstOpen = !PrefsUtil.getBooleanIn(AppContextHolder.getAppContext(), "", "", false);
        if (isFirstOpen) {
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("", EvraNoFacade.getInstance().isHomeReady());
            stringMap.put("", presetQuery);
            ChannelTraceHelper.createCurAndNextSpan("preset_exposure", null, stringMap, true);
        }
        StatAgent.onExposure(HomePageStatKeys.PRESET_EXPOSURE, buildPresetParams(taskId, presetQuery, isGroup));
    }

    public static void reportPresetStep(EvraNoCmsData data, String step) {
        // Null data counts as not a group task.
        boolean isGroup = data != null && data.isBw;
        reportPresetQueryStep(data, isGroup, step);
    }

    public static void reportPresetQueryStep(EvraNoCmsData data, boolean isGroup, String step) {
        StatEvent stat =
                StatEvent.create("Page_home_default", "presetquery_step", SpmUtils.buildSpm("", "experienceone", "presetquery"), "experienceone");
        long taskId;
        String query;
        // Takes the task id and the first word's content from data. Null data gives task id -1 and
        // an empty query. A missing first word, or a null content, gives an empty query.
        if (data != null) {
            taskId = data.taskId;
            query = (data.words != null &&
                    data.words.size() > 0 &&
                    data.words.get(0) != null &&
                    data.words.get(0).content != null) ? data.words.get(0).content :
                    "";
        } else {
            query = "";
            taskId = -1;
        }
        HashMap<String, String> stringMap = buildPresetParams(taskId, query, isGroup);
        stringMap.put("step", step);
        StatAgent.onCustomEvent(19999, stat, stringMap);
    }

    /**
     *  用于标识预置词的首页提示动画特殊处理时机
     */
    public static void reportPresetType() {
        HashMap<String, String> map = new HashMap<>();
        EvraNoCmsData evraNoCmsData = EvraNoFacade.getInstance().getCmsData();
        String type = "";
        // type is chunjie only when CMS data exists and its isPlayLottie equals "2"; otherwise it
        // is empty.
        if (evraNoCmsData != null && TextUtils.equals(evraNoCmsData.isPlayLottie, "2")){
            type = "chunjie";
        }
        map.put("type", type);
        StatAgent.onExposure(HomePageStatKeys.PRESET_TYPE, map);
    }

    public static void reportEvraNoCost() {
        // Sends at most once per arming by a group task.
        if (!presetPending) {
            return;
        }
        presetPending = false;
        // With the request sent at wall time R, the response received at S and now E, the report
        // is cost_time E-R, req_time S-R and other_time E-S. Example: R=1000, S=1800, E=2300 gives
        // 1300, 800 and 500.
        long end = System.currentTimeMillis();
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("cost_time", "" + (end - ChannelStatReporter.requestWallTime));
        stringMap.put("req_time", "" + (ChannelStatReporter.responseWallTime - ChannelStatReporter.requestWallTime));
        stringMap.put("other_time", "" + (end - ChannelStatReporter.responseWallTime));
        stringMap.put("", "experienceone");
        StatAgent.onCustomEvent(19999, StatEvent.create("", "set_preset_word", SpmUtils.buildSpm("0", "0", "0")), stringMap);
    }

    /** true when the user leaves the home page, false when he comes back to it. */
    public static void setStatus(boolean leaving) {
        // Passes the opposite flag: leaving stamps leaveTime, and coming back reports the
        // duration.
        onHomepageStateChanged(!leaving);
    }

    public static void onBwDataParsed() {
        // The methods from here down map one-to-one onto the record and report methods above.
        recordBuwangTime();
    }

    public static void onCmsDataReady() {
        recordCmsTime();
    }

    public static void onCacheLoaded() {
        recordCbCmsTime();
    }

    public static void onTaskClicked(long taskId, String presetQuery, boolean isGroup, boolean isClickPresetQuery) {
        reportPresetClick(taskId, presetQuery, isGroup, isClickPresetQuery);
    }

    public static void onTaskExposed(long taskId, String presetQuery, boolean isGroup) {
        reportPresetExposure(taskId, presetQuery, isGroup);
    }

    public static void trackStep(EvraNoCmsData data, String step) {
        reportPresetStep(data, step);
    }

    public static void onTaskApplied(long taskId, boolean isGroup) {
        reportPresetTask(taskId, isGroup);
    }

    public static void trackTask(EvraNoCmsData data, boolean isGroup, String step) {
        reportPresetQueryStep(data, isGroup, step);
    }

    public static void onExposed(boolean isGroup) {
        // Does nothing until onWordShown has recorded costTime.
        reportPresetTrace(isGroup);
    }

    public static void onWordSet() {
        // Reports only if onTaskApplied armed it with a group task.
        reportEvraNoCost();
    }

    public static void onWordShown() {
        // Recording costTime here is what lets onExposed send its trace.
        recordCostTime();
    }

    public static void onLottieExposed() {
        reportPresetType();
    }
}
