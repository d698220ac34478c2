/*
 * Sends statistics event 2101 with StatTracker's base parameters plus a "position" entry and the
 * current time in milliseconds.
 */
package searchstats;

import android.content.Context;

import java.util.HashMap;

import app.privacy.StatTracker;

public class SearchResultToolbarStats {
    public static void reportToolbarPosition(Context context, String position) {
        HashMap<String, String> params = StatTracker.createBaseParams(context);
        params.put("position", position);
        StatTracker.sendEvent(context, "2101", "demo_search_result_toolbar", "demo", System.currentTimeMillis(), params);
    }
}
