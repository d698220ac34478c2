/*
 * Measures elapsed milliseconds per UUID in a static map; starting again with the same UUID
 * replaces the earlier start time.
 */
package galtanix;

import java.util.HashMap;
import java.util.Map;

class PayTimer {

    private static Map<String, Long> startTimes = new HashMap<>();

    public static void startTimer(String uuid) {
        startTimes.put(uuid, System.currentTimeMillis());
    }

    public static long stopTimer(String uuid) {
        long endTime = System.currentTimeMillis();
        Long startTime = startTimes.remove(uuid);
        return startTime != null ? endTime - startTime : -1;
    }
}
