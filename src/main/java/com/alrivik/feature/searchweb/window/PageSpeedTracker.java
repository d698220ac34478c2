/*
 * Records uptime marks for one page load and reports the gaps between them as a single stat event.
 * markNavStart overwrites its mark on every call, while the other three mark methods keep only
 * their first timestamp, since zero stands for unset. reportSpeed sends at most once per instance
 * because the reported flag is never cleared.
 */
package com.alrivik.feature.searchweb.window;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class PageSpeedTracker {
    private long navStartTime = 0;
    private long pageStartTime = 0;
    private long firstPaintTime = 0;
    private long contentReadyTime = 0;
    private boolean reported = false;


    public void reportSpeed() {
        if(reported) {
            return;
        }
        HashMap<String, String> stats = new HashMap<>();
        // Each gap is clamped at zero, so an unset later mark gives no negative value: navStart
        // 1000 with pageStart still 0 gives -1000, which is reported as 0.
        long main_t2 = pageStartTime - navStartTime;
        if (main_t2 < 0) {
            main_t2 = 0;
        }
        long back_ltm = firstPaintTime - navStartTime;
        if(back_ltm < 0) {
            back_ltm = 0;
        }
        long back_ltm_ft2 = firstPaintTime - pageStartTime;
        if(back_ltm_ft2 < 0) {
            back_ltm_ft2 = 0;
        }
        long back_otm = contentReadyTime - navStartTime;
        if(back_otm < 0) {
            back_otm = 0;
        }
        long back_otm_ft2 = contentReadyTime - pageStartTime;
        if(back_otm_ft2 < 0) {
            back_otm_ft2 = 0;
        }
        // Unlike the other values, page_tm runs from navStart to the uptime at the moment of
        // reporting, not to a recorded mark, and is not clamped.
        long page_tm = SystemClock.uptimeMillis() - navStartTime;
        stats.put("main_t2",String.valueOf(main_t2));
        stats.put("back_ltm",String.valueOf(back_ltm));
        stats.put("back_otm",String.valueOf(back_otm));
        stats.put("back_ltm_ft2",String.valueOf(back_ltm_ft2));
        stats.put("back_otm_ft2",String.valueOf(back_otm_ft2));
        stats.put("page_tm",String.valueOf(page_tm));
        stats.toString();
        StatAgent.i("webview", "search_web_page_speed", stats);
        reported = true;
    }

    public void markFirstPaint() {
        if(firstPaintTime == 0) {
            firstPaintTime = SystemClock.uptimeMillis();
        }
    }

    public void markContentReady() {
        if(contentReadyTime == 0) {
            contentReadyTime = SystemClock.uptimeMillis();
        }
    }

    public void markPageStart() {
        if(pageStartTime == 0) {
            pageStartTime = SystemClock.uptimeMillis();
        }
    }

    public void markNavStart() {
        navStartTime = SystemClock.uptimeMillis();
    }
}
