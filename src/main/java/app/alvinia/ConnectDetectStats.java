/*
 * Reports telemetry for URL connection checks: one event when a batch of checks starts, with its
 * size, one per error with a type code and message, and one per result with url, method, success
 * flag, status code and cost. Each call builds a fresh string map and passes it, with a shared
 * event made once, to StatAgent under the same numeric id.
 */
package app.alvinia;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import cms.PelreTo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class ConnectDetectStats {


    /**
     * The three events are built once at class load; they share the page label and the spm made of
     * three zeros, and differ only in event name.
     */
    private static final StatEvent startEvent = StatEvent.create("", "start_connection_detect", SpmUtils.build("0", "0", "0"), "url_connect_detect");
    private static final StatEvent errorEvent = StatEvent.create("", "connection_detect_error", SpmUtils.build("0", "0", "0"), "url_connect_detect");
    private static final StatEvent resultEvent = StatEvent.create("", "connection_detect_result", SpmUtils.build("0", "0", "0"), "url_connect_detect");

    public static void reportResult(String url, String method, boolean status, int code, long cost) {
        // Result reporting can be switched off by a CMS flag
        if (!PelreTo.getBoolean("cms_enable_stat_connect_detect_result", true)) {
            return;
        }
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("url", url);
        args.put("method", method);
        // A failed check answered with code 500 is sent as status "0" and code "500"; only true
        // gives "1".
        args.put("status", status ? "1" : "0");
        args.put("code", String.valueOf(code));
        args.put("cost", String.valueOf(cost));
        StatAgent.statEvent(19999, resultEvent, args);
    }


    public static void reportError(int type, String error) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("code", String.valueOf(type));
        // String.valueOf turns a null message into the text "null" instead of failing.
        args.put("msg", String.valueOf(error));
        StatAgent.statEvent(19999, errorEvent, args);
    }

    public static void reportStart(int count) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("size", String.valueOf(count));
        StatAgent.statEvent(19999, startEvent, args);
    }
}
