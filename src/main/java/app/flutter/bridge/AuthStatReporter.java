/*
 * Sends two statistics events through StatAgent. One carries the screen-saver authentication
 * outcome with a message, and the other carries a pardon_always flag. Each call builds a fresh map
 * and encodes its boolean as "1" or "0".
 */
package app.flutter.bridge;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class AuthStatReporter {

    /**
     * Both events are created once when the class loads and are reused by every report call.
     */
    private static final StatEvent authResultEvent = StatEvent.create("", "screen_saver_auth_result", SpmUtils.create("common", "", ""), "common_action");
    private static final StatEvent pardonEvent = StatEvent.create("", "authentication_error_pardon", SpmUtils.create("common", "", ""), "common_action");

    public static void reportAuthResult(boolean b, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", b ? "1" : "0");
        map.put("msg", msg);
        StatAgent.track(19999,authResultEvent, map);
    }

    public static void reportAuthPardon(boolean isPardon) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pardon_always", isPardon ? "1" : "0");
        StatAgent.track(19999,pardonEvent, map);
    }
}
