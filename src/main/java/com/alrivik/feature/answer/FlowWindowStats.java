/*
 * Keeps static timing state for the floating window and reports it as "paper_tech" events.
 * reportOpen starts a fresh open state and increments the saved open counter. Each reportStart
 * bumps use_count and starts a new capture state with a start timestamp. Callers then store stage
 * timestamps in getCaptureState. reportResult turns those timestamps into per-stage durations once
 * and clears the capture state and common params. reportClose reports totals since the last open.
 */
package com.alrivik.feature.answer;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.model.SettingFlags;

import java.util.HashMap;
import java.util.Map;

public class FlowWindowStats {

    private static Map<String, Object> openState;
    private static Map<String, Object> captureState;
    private static Map<String, String> commonParams;

    /**
     * Lazily creates an empty map, so callers always get a map, even before reportOpen.
     */
    public static Map<String, Object> getOpenState() {
        if (openState == null) {
            openState = new HashMap<>();
        }
        return openState;
    }

    public static Map<String, Object> getCaptureState() {
        if (captureState == null) {
            captureState = new HashMap<>();
        }
        return captureState;
    }

    /**
     * Returns "0" unless both values are Long. Example: a start of 1000 and an end of 1450 give
     * "450". A missing stage timestamp gives "0" rather than failing.
     */
    private static String calcCost(Object startTs, Object endTs) {
        if (endTs instanceof Long && startTs instanceof Long) {
            return String.valueOf((Long) endTs - (Long) startTs);
        } else {
            return "0";
        }
    }

    public static void setCommonParams(HashMap<String, String> commonParams) {
        FlowWindowStats.commonParams = commonParams;
    }

    /**
     * Reads the open state without clearing it. Before any reportOpen, open_count and use_count
     * are "0" and insist_time is "0".
     */
    public static void reportClose(boolean disable) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "paper_tech");
        Map<String, Object> openState = FlowWindowStats.getOpenState();
        Object openCount = openState.get("open_count");
        params.put("open_count", openCount instanceof Integer ? String.valueOf(openCount) : "0");
        params.put("insist_time", calcCost(openState.get("open_timestamp"), System.currentTimeMillis()));
        Object useCount = openState.get("use_count");
        params.put("use_count", useCount instanceof Integer ? String.valueOf(useCount) : "0");
        params.put("disable_flow", disable ? "1" : "0");
        StatAgent.trackEvent("flow_window_screen_cap_close", params);
    }

    public static void reportOpen() {
        Map<String, Object> state = new HashMap<>();
        openState = state;
        // The setting defaults to 1, so the first open reports 1 and stores 2.
        final int count = SettingFlags.getInt("flow_window_open_count", 1);
        state.put("open_count", count);
        state.put("open_timestamp", System.currentTimeMillis());
        state.put("use_count", 0);
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "paper_tech");
        Object openCount = state.get("open_count");
        params.put("open_count", openCount instanceof Integer ? String.valueOf(openCount) : "0");
        StatAgent.trackEvent("flow_window_screen_cap_open", params);
        SettingFlags.setInt("flow_window_open_count", count + 1);
    }

    public static void reportStart() {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "paper_tech");
        Map<String, Object> openState = FlowWindowStats.getOpenState();
        Integer count = (Integer) openState.get("use_count");
        // A missing count counts as 0. Example: 2 becomes 3, and the first start reports 1.
        int afterUse = count != null ? count + 1 : 1;
        params.put("use_count", String.valueOf(afterUse));
        params.put("insist_time", calcCost(openState.get("open_timestamp"), System.currentTimeMillis()));
        StatAgent.trackEvent("flow_window_screen_cap_start", params);
        openState.put("use_count", afterUse);
        // Replaces any earlier capture state, so the timestamps of an unfinished capture are
        // discarded.
        Map<String, Object> captureState = new HashMap<>();
        FlowWindowStats.captureState = captureState;
        captureState.put("start_timestamp", System.currentTimeMillis());
    }

    public static void reportResult(String captureState, String msg) {
        Map<String, String> commonParams = FlowWindowStats.commonParams;
        Map<String, Object> flowWindowState = FlowWindowStats.getCaptureState();
        // After a report captureState is null, so getCaptureState returns a new empty map and a
        // second call returns here.
        if (flowWindowState.get("start_timestamp") == null) {
            // 已经上报过了
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (commonParams != null) {
            // The common params are copied first, so the keys set below override any with the same
            // name.
            params.putAll(commonParams);
        }
        Map<String, Object> openState = FlowWindowStats.getOpenState();
        Object useCount = openState.get("use_count");
        params.put("use_count", useCount instanceof Integer ? String.valueOf(useCount) : "0");
        Object start = flowWindowState.get("start_timestamp");
        Object capStart = flowWindowState.get("cap_start_ts");
        Object capEnd = flowWindowState.get("cap_timestamp");
        Object cropStart = flowWindowState.get("crop_start_ts");
        Object cropEnd = flowWindowState.get("crop_timestamp");
        Object reqStart = flowWindowState.get("req_timestamp");
        Object reqEnd = flowWindowState.get("web_timestamp");
        // The stages chain start, cap_start_ts, cap_timestamp, crop_start_ts, crop_timestamp,
        // req_timestamp and web_timestamp, each cost running from one timestamp to the next.
        // total_cost runs from start to now.
        params.put("before_cap_cost", calcCost(start, capStart));
        params.put("cap_cost", calcCost(capStart, capEnd));
        params.put("crop_adjust_cost", calcCost(capEnd, cropStart));
        params.put("crop_cost", calcCost(cropStart, cropEnd));
        params.put("req_cost", calcCost(cropEnd, reqStart));
        params.put("load_web_cost", calcCost(reqStart, reqEnd));
        params.put("total_cost", calcCost(start, System.currentTimeMillis()));
        params.put("state", captureState);
        params.put("msg", msg);
        params.put("ev_ct", "paper_tech");
        StatAgent.trackEvent("flow_window_screen_cap_result", params);
        // 数据使用过一次后，需要清空，仅用于一次统计
        FlowWindowStats.captureState = null;
        FlowWindowStats.commonParams = null;
    }
}
