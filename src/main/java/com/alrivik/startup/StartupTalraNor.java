/*
 * Measures how long named modules take to start, excluding paused time, and reports each
 * measurement as a startup_perf stat event. recordStart stores an elapsedRealtime timestamp,
 * recordPause and recordResume add paused intervals to a per-module total, and recordEnd subtracts
 * that total, reports and clears the module's entries. All state lives in static maps shared by
 * every caller, and firstModules remembers which modules have already reported.
 */
package com.alrivik.startup;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 启动性能统计工具类
 * 提供模块级别的性能统计功能，支持启动耗时、暂停/恢复耗时统计
 */
public class StartupTalraNor {

    public static final int defaultValue = 0;
    /** 已统计的首次模块集合（记录首次调用） */
    private static HashSet<String> firstModules = new HashSet<>();
    /** 模块开始时间记录（键：模块名，值：开始时间戳） */
    private static Map<String, Long> startTimes = new HashMap<>();
    /** 模块暂停开始时间记录（键：模块名，值：暂停开始时间戳） */
    private static Map<String, Long> pauseStartTimes = new HashMap<>();
    /** 模块暂停耗时记录（键：模块名，值：暂停耗时，毫秒） */
    private static Map<String, Long> pausedDurations = new HashMap<>();

    /**
     * 记录模块启动
     * @param module 模块名称
     */
    public static void recordStart(String module) {
        // A second recordStart before recordEnd overwrites the earlier timestamp.
        startTimes.put(module, SystemClock.elapsedRealtime());
    }

    /**
     * 记录模块结束
     * 统计启动耗时并上报埋点
     * @param module 模块名称
     * @param type 模块类型
     */
    public static void recordEnd(String module, Type type) {
        // Without a recorded start nothing is reported.
        if (startTimes.containsKey(module)) {
            HashMap<String, String> params = new HashMap<>();
            long startTime = startTimes.get(module);
            long pausedDuration = 0;
            if (pausedDurations.containsKey(module)) {
                pausedDuration = pausedDurations.get(module);
                pausedDurations.remove(module);
            }
            // Every pause is subtracted, because recordResume adds each pause to the stored value;
            // e.g. pauses of 200 and 300 ms subtract 500.
            long costTime = SystemClock.elapsedRealtime() - startTime - pausedDuration;
            // isFirst marks this module's first report; isFirstBiz is 1 only while no module has
            // reported yet in this process.
            boolean isFirst = !firstModules.contains(module);
            startTimes.remove(module);
            params.put("module", module);
            params.put("costTime", String.valueOf(costTime));
            params.put("type", type.value());
            params.put("isFirst", isFirst ? "1" : "0");
            params.put("isFirstBiz", firstModules.isEmpty() ? "1" : "0");
            if (isFirst) {
                // Offset of the start from first draw, both on the elapsedRealtime clock; e.g.
                // first draw at 10000 and start at 10800 give 800, and a start before first draw
                // gives a negative value.
                params.put("firstTime", String.valueOf(startTime - RuntimeSettings.sFirstDrawTime));
            }
            params.toString();

            StatAgent.onEvent("startup_perf", params);
            firstModules.add(module);
        }
    }

    /**
     * 记录模块恢复
     * 计算本次暂停耗时并记录
     * @param module 模块名称
     */
    public static void recordResume(String module) {
        // A resume counts only when the module is running and a pause is open; a pause still open
        // at recordEnd is not subtracted.
        if (startTimes.containsKey(module) && pauseStartTimes.containsKey(module)) {
            long costTime = SystemClock.elapsedRealtime() - pauseStartTimes.get(module);
            Long previous = pausedDurations.get(module);
            pausedDurations.put(module, costTime + (previous == null ? 0 : previous));
            pauseStartTimes.remove(module);
        }
    }

    /**
     * 记录模块暂停
     * @param module 模块名称
     */
    public static void recordPause(String module) {
        pauseStartTimes.put(module, SystemClock.elapsedRealtime());
    }

    /**
     * 模块类型枚举
     */
    public enum Type {
        /** View 类型 */
        VIEW("V"),
        /** Flutter 类型 */
        FLUTTER("F"),
        /** Weex 类型 */
        WEEX("W"),
        /** H5 类型 */
        H5("H");

        private final String mValue;

        Type(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }
}
