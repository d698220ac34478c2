/*
 * Reports two fit-screen statistics events, a toolbar click and a show, each sent under event id
 * 19999 with the page URL and its host.
 */
package app.fitscreen;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class FitScreenStats {
    private static final StatEvent fromSmEvent = StatEvent.create("", "fit_screen_from_sm", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "fit_screen");
    private static final StatEvent clickEvent = StatEvent.create("", "clk_tb_fit_screen", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "fit_screen");

    public static void reportFitScreenClick(boolean enabled, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("host", URLUtil.getHost(url));
        // State is sent as 1 when the feature is enabled and 0 otherwise.
        map.put("state", enabled ? "1" : "0");
        StatAgent.onEvent(19999, clickEvent, map);
    }

    /**
     * Unlike the click report, the show event carries no state field.
     */
    public static void reportFitScreenShow(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("host", URLUtil.getHost(url));
        StatAgent.onEvent(19999, fromSmEvent, map);
    }
}
