/*
 * Times the stages of one keyword's suggestion card and reports them as stat events. startTracking
 * stores the keyword and a start timestamp in static fields that every call shares. markPhase1,
 * markPhase2 and finishTiming then record the milliseconds elapsed since that start, and
 * finishTiming sends all three as one event. Every other method does nothing unless a keyword is
 * being tracked and the given keyword equals it, so calls for an older keyword are dropped.
 */
package gallatra.stat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * 搜索词联想卡片耗时统计
 */
public class GallaTraTimer {
    /**
     * There is one tracking slot for the whole process, and a new startTracking replaces its
     * keyword and start time. Phase values are not reset, so a phase left unmarked in this round
     * reports the value from an earlier round, or 0 if it was never set.
     */
    static private String trackedKeyword;
    static private long startTime;
    static private long phase1Ms;
    static private long phase2Ms;
    static private long phase3Ms;

    static {
        trackedKeyword = "";
    }

    public static void startTracking(String keyword) {
        // An empty keyword leaves the previous tracking state as it was.
        if (TextUtils.isEmpty(keyword))
            return;
        trackedKeyword = keyword;
        startTime = System.currentTimeMillis();
    }

    /**
     * Sends the caller's own duration and status. It uses only the keyword check, not startTime or
     * the phase values.
     */
    public static void reportPerf(String keyword, boolean suc, int errCode, long time) {
        if (TextUtils.isEmpty(trackedKeyword) || TextUtils.isEmpty(keyword))
            return;
        if (!trackedKeyword.equals(keyword))
            return;
        HashMap<String, String> attr = new HashMap<>();
        attr.put("suc", suc ? "1" : "0");
        attr.put("err", String.valueOf(errCode));
        attr.put("time", String.valueOf(time));
        StatAgent.onEvent("ubox", "sug_card_perf", attr);
    }

    public static void markPhase1(String keyword) {
        if (TextUtils.isEmpty(trackedKeyword) || TextUtils.isEmpty(keyword))
            return;
        if (!trackedKeyword.equals(keyword))
            return;
        phase1Ms = System.currentTimeMillis() - startTime;
    }

    public static void markPhase2(String keyword) {
        if (TextUtils.isEmpty(trackedKeyword) || TextUtils.isEmpty(keyword))
            return;
        if (!trackedKeyword.equals(keyword))
            return;
        phase2Ms = System.currentTimeMillis() - startTime;
    }

    public static void finishTiming(String keyword, String type) {
        if (TextUtils.isEmpty(trackedKeyword) || TextUtils.isEmpty(keyword))
            return;
        if (!trackedKeyword.equals(keyword))
            return;

        phase3Ms = System.currentTimeMillis() - startTime;
        HashMap<String, String> attr = new HashMap<>();
        attr.put("keyword", keyword);
        attr.put("type", type);
        attr.put("t1", String.valueOf(phase1Ms));
        attr.put("t2", String.valueOf(phase2Ms));
        attr.put("t3", String.valueOf(phase3Ms));
        StatAgent.onEvent("ubox", "sug_card_time", attr);
    }
}
