package app.acs;

import cn.cytetor.acs.module.ACSModuleServices;
import cn.cytetor.acs.module.IStatModule;

import java.util.HashMap;
import java.util.Map;

/**
 * One small helper for all ACS-related stat reporting.
 */
public class AcsStatReporter {

    /**
     * Reports one ACS event.
     *
     * @param evCt    event category
     * @param result  short result string
     * @param extras  optional extra fields merged in after the base triplet
     */
    public static void reportAcsEvent(String evCt, String result, Map<String, String> extras) {
        // The base triplet is written first, so an extras entry with the same key overwrites it.
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", evCt);
        map.put("ev_ac", "acs");
        map.put("result", result);
        if (extras != null) {
            map.putAll(extras);
        }
        // When no stat module is registered, the event is silently dropped.
        IStatModule statModule = ACSModuleServices.get(IStatModule.class);
        if (statModule != null) {
            // Event id 19999 matches the id used by the other stat reports.
            statModule.commit("ac_acs", 19999, "acs_stat", null, null, null, map);
        }
    }
}
