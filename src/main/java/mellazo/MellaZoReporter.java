package mellazo;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Statistics of search pages opened from a deeplink: one event with the deeplink's parameters. */
public final class MellaZoReporter {
    private MellaZoReporter() {
    }

    public static void report(String searchFrom, Map<String, ?> params) {
        HashMap<String, Object> stats = new HashMap<>();
        if (params != null) {
            stats.putAll(params);
        }
        stats.put("search_from", searchFrom == null ? "" : searchFrom);
        StatAgent.onCustomEvent("search_page_deeplink_enter", stats);
    }
}
