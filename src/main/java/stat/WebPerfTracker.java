/*
 * Gathers page-load timestamps from numbered events into a PageTiming and reports the stage
 * durations when event 14 arrives. Event 4 resets the timing and stamps the start, 5 stamps t0 and
 * the cache source, 6 stamps t1 and 8 stamps the render time. Event 14 sends the durations through
 * TechStat.report with the page URL as the action name. Other event numbers are ignored.
 */
package stat;

import android.os.SystemClock;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.webwindow.stat.SearchContentStat;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Objects;

/**
 * web 相关的性能数据埋点上报
 */
public class WebPerfTracker {

    private String pageUrl;
    private SearchContentStat.PageTiming timing = new SearchContentStat.PageTiming();

    /**
     * Static, so only the first event-14 report across all trackers in the process carries
     * first=1.
     */
    private static boolean firstDraw = true;

    private HashMap<String, String> extras;

    public WebPerfTracker(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void onEvent(int event, Object args) {
        Objects.toString(args);
        // Wall-clock milliseconds, used for every timestamp stamped below.
        long time = System.currentTimeMillis();

        HashMap<String, String> map = null;
        if (args instanceof HashMap) {
            // Only the HashMap type is checked. The entries are assumed to be strings.
            map = (HashMap<String, String>) args;
        }

        switch (event) {
            case 4:
                // 重置计时并记录起始时间
                timing.t0Time = 0L;
                timing.t1Time = 0L;
                timing.extraTime = 0L;
                timing.renderTime = 0L;
                timing.startTime = 0L;
                timing.info = "";
                timing.startTime = time;
                break;
            case 5:
                timing.t0Time = time;
                // If no map arrives, cacheFrom keeps its previous value. A map without "fromcache"
                // sets it to 0.
                if (map != null) {
                    int fromCache = 0;
                    if (map.containsKey("fromcache")) {
                        fromCache = StringUtils2.parseIntOrDefault(map.get("fromcache"), 0);
                    }
                    timing.cacheFrom = fromCache;
                }
                break;
            case 6:
                timing.t1Time = time;
                break;
            case 8:
                timing.renderTime = time;
                break;
            case 14:
                // 上报各阶段耗时
                long loadTime = timing.t1Time - timing.startTime;
                long loadTime1 = timing.t0Time - timing.startTime;
                // The value is "-1" only when there is no map. A map without "time" gives null.
                String time3 = map != null ? map.get("time") : "-1";
                String prt_offset = map != null ? map.get("prt_offset") : null;
                double t2Time = StringUtils2.parseDoubleOrDefault(time3, 0);
                double offsetTime = StringUtils2.parseDoubleOrDefault(prt_offset, 0);
                // With time "800" and prt_offset "150", pure_t2 is 650. A negative result is
                // clamped to 0.
                double pureLoadTime = t2Time - offsetTime;
                if (pureLoadTime < 0) {
                    pureLoadTime = 0;
                }

                String coreReady = "0";
                String duration = String.valueOf(timing.cacheFrom);
                HashMap<String, String> args1 = new HashMap<>(8);
                args1.put("url", map != null ? map.get("url") : "");
                args1.put("t0", String.valueOf(loadTime1));
                args1.put("t1", String.valueOf(loadTime));
                args1.put("t2", time3);
                args1.put("pure_t2", String.valueOf(pureLoadTime));
                args1.put("first", firstDraw ? "1" : "0");
                // Time elapsed since RuntimeSettings.sFirstDrawTime, measured on
                // SystemClock.elapsedRealtime.
                args1.put("first_draw", String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime));
                args1.put("core_ready", coreReady);
                args1.put("cache_from", duration);
                // Extras are applied last, so they override the computed keys of the same name.
                if (extras != null) {
                    args1.putAll(extras);
                }
                // TechStat.report adds "ev_ct" to this map before sending it.
                TechStat.report(pageUrl, args1);
                firstDraw = false;
                break;
        }
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }
}
