/*
 * Deferred stat report for the home notice banner: run builds one event carrying the item id and
 * hands it to StatAgent.
 */
package com.alrivik.feature.aiagenttask.banner;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class HomeNoticeStatRunnable implements Runnable {
    public final boolean enabled;
    public final String itemId;

    public HomeNoticeStatRunnable(boolean enabled, String itemId) {
        this.enabled = enabled;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", this.itemId);
        // The flag picks the event name: true reports home_notice_start_process, false reports
        // home_notice_process_finished; the page, spm and item_id parameter stay the same.
        StatAgent.onEvent(19999,
                StatEvent.build("Page_home_default", this.enabled ? "home_notice_start_process" : "home_notice_process_finished",
                        SpmUtils.build("8937521", "home", "notice_banner"), "home_notice"), params);
    }
}
