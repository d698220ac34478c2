/*
 * Records ASR timestamps in process-wide static fields and reports ASR steps and costs as stat
 * events. The setters capture System.currentTimeMillis() and the getters return the last captured
 * value, so callers compute durations themselves and pass them to reportCost. Only
 * reportPrepareCost derives its cost here, from the stored prepare start time. Every report builds
 * a map of string attributes and sends it through StatAgent with the same event id and model tag.
 */
package app.asr;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * ASR耗时和步骤统计类
 */
public class AsrStats {
    /**
     * Each timestamp is 0 until its setter runs and is overwritten by every later call, so it
     * holds only the latest session's value.
     */
    private static long sStartTime;
    private static long sFirstResultTime;
    private static long sFinishTime;
    private static long sCloseTime;
    private static volatile long sPrepareStartTime;

    public static long getStartTime() {
        return sStartTime;
    }

    public static long getFirstResultTime() {
        return sFirstResultTime;
    }

    /**
     * The init packet is sent once the socket opens, so init is timed from the open time.
     */
    public static long getInitStartTime() {
        return sFirstResultTime;
    }

    public static long getFinishTime() {
        return sFinishTime;
    }

    public static long getCloseTime() {
        return sCloseTime;
    }

    public static void setStartTime() {
        sStartTime = System.currentTimeMillis();
    }

    public static void setFirstResultTime() {
        sFirstResultTime = System.currentTimeMillis();
    }

    public static void setFinishTime() {
        sFinishTime = System.currentTimeMillis();
    }

    public static void setCloseTime() {
        sCloseTime = System.currentTimeMillis();
    }

    public static void setPrepareStartTime() {
        sPrepareStartTime = System.currentTimeMillis();
    }

    /**
     * 上报WebSocket关闭信息
     *
     * @param code         关闭码
     * @param reason       关闭原因
     * @param hasFinalText finalText是否已获取
     */
    public static void reportWsClose(String code, String reason, boolean hasFinalText) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("step", "ws_close");
        attr.put("code", code);
        attr.put("reason", reason);
        // Encoded as "1" or "0" because every attribute value in the map is a string.
        attr.put("has_final_text", hasFinalText ? "1" : "0");
        StatEvent event = StatEvent.create("", "qk_asr_step_stat", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "qk_asr_model");
        StatAgent.trackEvent(19999, event, attr);
    }

    /**
     * 上报各耗时统计
     *
     * @param costType 耗时类型
     * @param costMs   耗时时长（毫秒）
     */
    public static void reportCost(String costType, long costMs) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("step", costType);
        // Example: a cost of 320 ms is sent as the string "320" under the given step name, in the
        // cost event rather than the step event.
        attr.put("cost", String.valueOf(costMs));
        StatEvent event = StatEvent.create("", "qk_asr_cost_stat", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "qk_asr_model");
        StatAgent.trackEvent(19999, event, attr);
    }

    /**
     * 上报准备阶段耗时
     */
    public static void reportPrepareCost() {
        // Relies on setPrepareStartTime having run first; if it never did, the start is 0 and the
        // reported cost equals the current epoch milliseconds.
        long costMs = System.currentTimeMillis() - sPrepareStartTime;
        HashMap<String, String> attr = new HashMap<>();
        attr.put("step", "prepare_cost");
        attr.put("cost", String.valueOf(costMs));
        StatEvent event = StatEvent.create("", "qk_asr_cost_stat", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "qk_asr_model");
        StatAgent.trackEvent(19999, event, attr);
    }

    /**
     * 上报关键步骤结果
     *
     * @param step 步骤标识
     */
    public static void reportStep(String step) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put("step", step);
        StatEvent event = StatEvent.create("", "qk_asr_step_stat", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "qk_asr_model");
        StatAgent.trackEvent(19999, event, attr);
    }
}
