/*
 * Reports the start and stop of a service as stat events. Two fixed StatEvent definitions share
 * one spm value and the "sgs_keep_alive" argument, and each report method builds a map of service
 * type plus a detail or reason and passes it to StatAgent with priority 19999.
 */
package stats5;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class SgsStat {

    /**
     * Built once when the class loads and reused for every report.
     */
    private static final StatEvent START_EVENT = StatEvent
            .create("",
                    "search_sgs_service_start",
                    SpmUtils.withPrefixAndTwoParts("0", "0", "0"),
                    "sgs_keep_alive");
    private static final StatEvent STOP_EVENT = StatEvent
            .create("",
                    "search_sgs_service_stop",
                    SpmUtils.withPrefixAndTwoParts("0", "0", "0"),
                    "sgs_keep_alive");

    public static void reportServiceStart(String serviceType, String detail) {
        Map<String, String> map = new HashMap<>();
        map.put(StatKeys.SGS_SERVICE_TYPE,serviceType);
        // The start detail goes under the same key that reportServiceStop uses for its reason.
        map.put(StatKeys.SGS_SERVICE_END_REASON, detail);
        StatAgent.trackEventWithPriorityAndMap(19999,START_EVENT,map);
    }

    public static void reportServiceStop(String serviceType, String reason) {
        Map<String, String> map = new HashMap<>();
        map.put(StatKeys.SGS_SERVICE_TYPE,serviceType);
        map.put(StatKeys.SGS_SERVICE_END_REASON,reason);
        StatAgent.trackEventWithPriorityAndMap(19999,STOP_EVENT,map);
    }
}
