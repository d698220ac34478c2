/*
 * A stopwatch for trace steps, keyed by traceName + "_" + spanName; for example ("quark_link",
 * "quark_link.parse") gives the key "quark_link_quark_link.parse".
 */
package com.alrivik.feature.trace;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceTimer {
    static Map<String, Long> startTimes = new ConcurrentHashMap();

    public static void startTiming(String traceName, String spanName, long timeStart) {
        startTimes.put(traceName + "_" + spanName, Long.valueOf(timeStart));
    }

    public static Map<String, Object> endTiming(String traceName, String spanName, Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        String key = traceName + "_" + spanName;
        // Removing the start lets each start serve one end only; a second end finds nothing and
        // reports zero cost.
        Long start = startTimes.remove(key);
        // Without a recorded start the cost comes out as zero.
        if (start == null) {
            start = Long.valueOf(System.currentTimeMillis());
        }
        long end = System.currentTimeMillis();
        long cost = end - start.longValue();
        result.put("timing.start", start);
        result.put("timing.end", Long.valueOf(end));
        result.put("timing.cost", Long.valueOf(cost));
        // params are merged last, so they can overwrite the timing keys.
        if (params != null && params.size() > 0) {
            result.putAll(params);
        }
        return result;
    }
}
