/*
 * Measures how long creating a pre-render window takes. markStart records the start time, and
 * reportCost sends the elapsed ms with the query and a has-window flag.
 */
package app.zalbetro;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class PreRenderTimeStat {

    private static long startTime;

    public static void markStart() {
        startTime = System.currentTimeMillis();
    }

    public static void reportCost(boolean succ, String url) {
        // Zeroing startTime makes each markStart yield at most one report. A reportCost call
        // without a prior markStart sends nothing.
        if (startTime > 0) {
            long cost = System.currentTimeMillis() - startTime;
            startTime = 0;
            HashMap<String, String> args = new HashMap<>();
            args.put("cost_time", cost + "");
            args.put("query", url);
            args.put("has_window", succ + "");
            StatEvent event = StatEvent.createWithCategory("", "create_pre_render_window_cost_time", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "search_perf");
            StatAgent.statEventWithId(19999, event, args);
        }
    }
}
