package com.alrivik.feature.webwindow;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Per-tab page-speed timing. All times come from uptimeMillis, so they are comparable only within
 * one boot.
 */
public class WebTabInfo {

    private long pageStartTime = 0;
    private long firstPaintTime = 0;
    private boolean reported = false;
    private String url;

    public void report() {
        // Reports at most once per start(). Nothing is sent before start() has set the start time.
        if (reported || pageStartTime == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        long main_t2 = firstPaintTime - pageStartTime;
        // With no first paint, firstPaintTime stays 0 and the gap goes negative, so it is clamped.
        // For example, start 5000 with no paint gives -5000, reported as 0.
        if (main_t2 < 0) {
            main_t2 = 0;
        }
        params.put("main_t2", String.valueOf(main_t2));
        params.put("page_tm", String.valueOf(SystemClock.uptimeMillis() - pageStartTime));
        params.put("url", url);
        params.toString();
        StatAgent.trackTimedEvent("web_page_speed", params);
        reported = true;
    }

    public void markFirstPaint(String type) {
        if (reported) {
            return;
        }
        // Only the first paint counts; later calls keep the earliest time.
        if (firstPaintTime == 0) {
            firstPaintTime = SystemClock.uptimeMillis();
        }
    }

    /** The page's url as it is now (a redirect or a prefetched page may change it after start). */
    public void setUrl(String url) {
        this.url = url;
    }

    public void updateUrl(String url) {
        setUrl(url);
    }

    /** The page finished loading: its speed (start to now, first paint) is reported. */
    public void markLoaded() {
        report();
    }

    public void start(String url) {
        pageStartTime = 0;
        firstPaintTime = 0;
        reported = false;
        this.url = null;
        pageStartTime = SystemClock.uptimeMillis();
        this.url = url;
    }
}
