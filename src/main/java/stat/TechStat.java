/*
 * Builds string maps of stat fields and sends each one through StatAgent.onEvent with event id
 * 19999 and the action name. The reportUseTime, reportUrl and report methods go through
 * reportInternal, which tags "ev_ct" as "brivanix_tech". reportWithExtras tags "camera_tech"
 * instead.
 */
package stat;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

public class TechStat {

    /**
     * Sent under the "brivanix_tech" event category via reportInternal.
     */
    public static void reportUseTime(String actionName, String type, long useTime) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("use_time", String.valueOf(useTime));
        map.put("detector_type", type);
        reportInternal(actionName, map);
    }

    public static void reportUrl(String actionName, String url) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("url", url);
        reportInternal(actionName, map);
    }

    /**
     * The caller's own map is passed on, so the caller sees the "ev_ct" key added to it.
     */
    static void report(String actionName, HashMap<String, String> map) {
        reportInternal(actionName, map);
    }

    public static void reportWithExtras(String actionName, long useTime, Map<String, String> extras, String... args) {
        HashMap<String, String> map = new HashMap<>(4);
        if (args != null) {
            // args 按 key、value 成对排列
            for (int i = 0; i < args.length; i++) {
                String k = args[i];
                // The varargs are read as key/value pairs. For example, ("a","1","b") gives a=1
                // and b=null, since an unpaired trailing key gets a null value.
                String v = (++i) < args.length ? args[i] : null;
                map.put(k, v);
            }
        }
        if (extras != null) {
            // Entries from extras override keys taken from args, and the ev_ct and use_time keys
            // written next override both.
            map.putAll(extras);
        }
        map.put("ev_ct", "camera_tech");
        map.put("use_time", String.valueOf(useTime));
        StatAgent.onEvent(null, 19999, actionName, null, null, null, map);
    }

    private static void reportInternal(String actionName, @NonNull HashMap<String, String> map) {
        // This overwrites any "ev_ct" the caller set.
        map.put("ev_ct", "brivanix_tech");
        StatAgent.onEvent(null, 19999, actionName, null, null, null, map);
    }
}
