package app.navigation2;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.webwindow.stat.SearchContentStat;

import java.util.HashMap;

import app.util5.StringUtils2;

public class PageLoadTracker {
    public static boolean coreReady = false;
    private String pageName;
    private SearchContentStat.PageTiming timing = new SearchContentStat.PageTiming();
    private boolean firstLoad = true;

    public PageLoadTracker(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Ids 4 to 8 mark load stages; any other id is ignored. Times are wall-clock milliseconds, so
     * deltas are relative to the last id 4.
     */
    public void onEvent(int id, Object data) {
        long now = System.currentTimeMillis();
        HashMap<String, Object> hashMap = data instanceof HashMap ? (HashMap<String, Object>) data : null;
        // 4: load start, 5: response, 6: first draw, 7: load finish, 8: tail end
        if (id == 4) {
            timing.startTime = now;
            timing.finishTime = 0;
            timing.responseTime = 0;
            timing.drawTime = 0;
            timing.tailTime = 0;
            timing.url = "";
        } else if (id == 5) {
            timing.responseTime = now;
            // The cache source keeps its previous value when no map is passed, so it can carry
            // over from an earlier load.
            if (hashMap != null) {
                int cacheFrom;
                if (hashMap.containsKey("fromcache")) {
                    cacheFrom = StringUtils2.parseIntOrDefault((String) hashMap.get("fromcache"), 0);
                } else {
                    cacheFrom = 0;
                }
                timing.cacheFrom = cacheFrom;
            }
        } else if (id == 6) {
            timing.drawTime = now;
        } else if (id == 7) {
            timing.finishTime = now;
            SearchContentStat.PageTiming pageTiming = timing;
            // A stage that never fired since id 4 is 0, giving a negative delta; for example,
            // start 1000 with no response yields t0 = -1000.
            long t0 = pageTiming.responseTime - pageTiming.startTime;
            long t1 = pageTiming.drawTime - pageTiming.startTime;
            long t2 = now - pageTiming.startTime;


            HashMap<String, String> map = new HashMap<>(8);
            map.put("url", hashMap != null ? (String) hashMap.get("url") : "");
            map.put("t0", String.valueOf(t0));
            map.put("t1", String.valueOf(t1));
            map.put("t2", String.valueOf(t2));
            map.put("first", firstLoad ? "1" : "0");
            // Measured on the elapsed-realtime clock, not wall time, as the time since the
            // recorded first draw.
            map.put("first_draw", String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime));
            map.put("core_ready", coreReady ? "1" : "0");
            map.put("cache_from", String.valueOf(pageTiming.cacheFrom));
            map.put("ev_ct", "discovery_navi");
            StatAgent.commitCustomEvent(null, 19999, pageName, null, null, null, map);
            // Only the first completed load is reported with first=1; later ones report 0.
            firstLoad = false;
        } else if (id == 8) {
            timing.tailTime = now;
        }
    }
}
