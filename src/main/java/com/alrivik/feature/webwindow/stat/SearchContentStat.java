package com.alrivik.feature.webwindow.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.util5.StringUtils2;

/**
 * Load timing of the search result page, reported once per load as "search_content_perf" with
 * whether the page was prerendered or preloaded. Web view events: 4 load start, 5 response, 6
 * first draw, 8 render, 14 finished (its map carries url and time).
 */
public class SearchContentStat {
    /** Set once a search content event has been tracked by the search page. */
    public static boolean searchContentReported = false;
    /** Set when the search page asked the result page to prerender. */
    public static boolean prerenderTriggered = false;
    /** Set when the result page was preloaded before the jump. */
    public static boolean preloadTriggered = false;

    private static boolean enabled = true;
    private static final PageTiming timing = new PageTiming();

    /** Stage times of one page load, in wall-clock ms; 0 for a stage not reached. */
    public static class PageTiming {
        public long startTime;
        public long responseTime;
        public long drawTime;
        public long finishTime;
        public long tailTime;
        public long t0Time;
        public long t1Time;
        public long extraTime;
        public long renderTime;
        public int cacheFrom;
        public String url = "";
        public String info = "";
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void statEvent(int type, Object data) {
        statWebViewEvent(type, data);
    }

    public static void onWebViewEvent(int type, Object data) {
        statWebViewEvent(type, data);
    }

    public static void statWebViewEvent(int type, Object data) {
        if (!enabled) {
            return;
        }
        HashMap<String, String> map = null;
        if (data instanceof HashMap) {
            map = (HashMap<String, String>) data;
        }
        long now = System.currentTimeMillis();
        synchronized (timing) {
            switch (type) {
                case 4:
                    timing.startTime = now;
                    timing.responseTime = 0L;
                    timing.drawTime = 0L;
                    timing.renderTime = 0L;
                    timing.finishTime = 0L;
                    timing.cacheFrom = 0;
                    timing.url = "";
                    break;
                case 5:
                    timing.responseTime = now;
                    timing.t0Time = now;
                    if (map != null && map.containsKey("fromcache")) {
                        timing.cacheFrom = StringUtils2.parseIntOrDefault(map.get("fromcache"), 0);
                    }
                    break;
                case 6:
                    timing.drawTime = now;
                    timing.t1Time = now;
                    break;
                case 8:
                    timing.renderTime = now;
                    break;
                case 14:
                    if (timing.startTime <= 0) {
                        return;
                    }
                    timing.finishTime = now;
                    timing.url = map != null && map.get("url") != null ? map.get("url") : "";
                    report(map);
                    timing.startTime = 0L;
                    break;
                default:
                    break;
            }
        }
    }

    private static void report(HashMap<String, String> map) {
        HashMap<String, String> params = new HashMap<>(12);
        params.put("url", timing.url);
        params.put("t0", String.valueOf(stage(timing.responseTime)));
        params.put("t1", String.valueOf(stage(timing.drawTime)));
        params.put("render", String.valueOf(stage(timing.renderTime)));
        params.put("t2", map != null && map.get("time") != null ? map.get("time")
                : String.valueOf(timing.finishTime - timing.startTime));
        params.put("cache_from", String.valueOf(timing.cacheFrom));
        params.put("prerender", prerenderTriggered ? "1" : "0");
        params.put("preload", preloadTriggered ? "1" : "0");
        params.put("search_reported", searchContentReported ? "1" : "0");
        StatAgent.trackEvent("searchpage", "search_content_perf", params);
        prerenderTriggered = false;
        preloadTriggered = false;
    }

    /** Time from load start to a stage, or -1 when the stage was not reached. */
    private static long stage(long time) {
        return time > 0 ? time - timing.startTime : -1L;
    }
}
