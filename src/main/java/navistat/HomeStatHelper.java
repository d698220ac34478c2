package navistat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

/**
 * Home page statistics: a named custom event with its parameters, sent through {@link StatAgent}.
 */
public final class HomeStatHelper {

    private HomeStatHelper() {
    }

    public static void statEvent(String eventName, Map<String, ?> params) {
        StatAgent.statCustom(eventName, params);
    }

    public static void commit(String eventName, Map<String, ?> params) {
        statEvent(eventName, params);
    }

    public static void report(String eventName, Map<String, ?> params) {
        statEvent(eventName, params);
    }

    public static void reportEvent(String eventName, Map<String, ?> params) {
        statEvent(eventName, params);
    }
}
