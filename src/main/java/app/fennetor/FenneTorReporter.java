/*
 * Sends one stat event for each blacklist hit, with the URL, tag, let-go flag, foreground flag and
 * referer as string parameters; each flag is sent as "1" or "0".
 */
package app.fennetor;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;

public class FenneTorReporter {
    public static final StatEvent EVENT;

    static {
        // Built once at class load with empty SPM parts and category "fenneTor", then shared by
        // every report.
        String spm = SpmUtils.buildSpm("", "", "");
        StatParamsBuilder paramsBuilder = new StatParamsBuilder();
        paramsBuilder.withEventCategory("fenneTor");
        EVENT = StatEvent.create("", "quick_app_blocked", spm, paramsBuilder.getParams());
    }

    public static void report(String tag, String url, boolean letGo, boolean foreground, String referer) {
        // A fresh parameter map is built on each call, so reports do not share state.
        HashMap<String, String> params = new HashMap<>();
        params.put("quick_app_blocked_url", url);
        params.put("quick_app_blocked_tag", tag);
        params.put("quick_app_blocked_let_go", letGo ? "1" : "0");
        params.put("quick_app_blocked_is_foreground", foreground ? "1" : "0");
        params.put("quick_app_blocked_referer", referer);
        StatDelegate.trackWithCode(19999, EVENT, params);
    }
}
