/*
 * Sends privacy-mode telemetry through StatAgent under the one event name "privacy_tech". Every
 * public method starts from buildCommonParams and adds a "privacy_event" value naming the stage.
 * Those stages are start_load, stop_load, finish_load, start_run, finish_run, start_no_prepare,
 * collect_info and collect_log. Each method adds its own fields and sends exactly one event. All
 * values are strings, so numbers and booleans are converted before they are stored.
 */
package com.alrivik.feature.study.privacy;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.SystemUtil;

import app.sysinfo.ScreenUtil;
import fps.DevicePerformance;

import java.util.HashMap;
import java.util.Map;

public class PrivacyStatReporter {

    /**
     * Builds a new map on each call, so callers can add keys freely. Every event carries the same
     * device fields (performance level, memory, CPU count and frequencies), so results can be
     * grouped by device.
     */
    private static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("device_per_level", String.valueOf(DevicePerformance.getPerformanceLevel()));
        params.put("device_mem", String.valueOf(ScreenUtil.getTotalMemory()));
        params.put("device_cpu_count", String.valueOf(SystemUtil.getCpuCount()));
        params.put("device_cpu_freq", String.valueOf(SystemUtil.getCpuFreq()));
        params.put("device_cpu_freq_width_max_core", String.valueOf(SystemUtil.getMaxCoreCpuFreq()));
        return params;
    }

    /**
     * 上报本次采集到的意图信息
     */
    public static void reportCollectInfo(Map<String, String> args) {
        // putAll runs after privacy_event is set, so a caller key with the same name, including
        // privacy_event, overrides the common value.
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "collect_info");
        params.putAll(args);
        StatAgent.onEvent("privacy_tech", params);
    }

    public static void reportCollectLog(String log, String isSuccess) {
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "collect_log");
        // Either value may be null, since reportLog passes null when a field is missing; HashMap
        // accepts null values, so they are stored as they are.
        params.put("privacy_log", log);
        params.put("is_success", isSuccess);
        StatAgent.onEvent("privacy_tech", params);
    }

    public static void reportStopLoad(long costTime, boolean starting) {
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "stop_load");
        params.put("cost_tm", String.valueOf(costTime));
        // Booleans are sent as "1" or "0", the same form used by the "suc" fields below.
        params.put("starting", starting ? "1" : "0");
        StatAgent.onEvent("privacy_tech", params);
    }

    /**
     * pyModule is already a string and goes under "python_tm" unchanged, while costTime is
     * converted; for example, 850 becomes "850".
     */
    public static void reportFinishRun(boolean isSuc, long costTime, String pyModule, String errorMsg) {
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "finish_run");
        params.put("suc", isSuc ? "1" : "0");
        params.put("total_tm", String.valueOf(costTime));
        params.put("python_tm", pyModule);
        params.put("error_msg", errorMsg);
        StatAgent.onEvent("privacy_tech", params);
    }

    public static void reportStartRun() {
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "start_run");
        StatAgent.onEvent("privacy_tech", params);
    }

    public static void reportStartLoad() {
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "start_load");
        StatAgent.onEvent("privacy_tech", params);
    }

    /**
     * Sends the total load cost and four per-step costs as decimal strings, together with success
     * as "1"/"0" and the error message as given.
     */
    public static void reportFinishLoad(long costTime, boolean isSuc, String errorMsg,
                                        long step1Cost,
                                        long step2Cost,
                                        long step3Cost,
                                        long step4Cost) {
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "finish_load");
        params.put("cost_tm", String.valueOf(costTime));
        params.put("suc", isSuc ? "1" : "0");
        params.put("error_msg", errorMsg);
        params.put("step1_tm", String.valueOf(step1Cost));
        params.put("step2_tm", String.valueOf(step2Cost));
        params.put("step3_tm", String.valueOf(step3Cost));
        params.put("step4_tm", String.valueOf(step4Cost));
        StatAgent.onEvent("privacy_tech", params);
    }

    /**
     * Carries only the common device fields and the stage name.
     */
    public static void reportStartNoPrepare() {
        HashMap<String, String> params = buildCommonParams();
        params.put("privacy_event", "start_no_prepare");
        StatAgent.onEvent("privacy_tech", params);
    }

}
