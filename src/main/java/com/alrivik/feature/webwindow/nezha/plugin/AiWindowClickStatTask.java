/*
 * Reports one click statistic for the AI window entrance, carrying the page URL. It is a Runnable
 * so it can run off the calling thread; WebWindowSniffPopup sends it through ThreadManager.execute
 * when its guide button is tapped.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class AiWindowClickStatTask implements Runnable {
    /**
     * The page URL captured at construction and sent as the "url" argument.
     */
    public final String url;

    public AiWindowClickStatTask(String url) {
        this.url = url;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap<String, String> args_uts = new HashMap<>();
        args_uts.put("ev_ct", "chatai");
        args_uts.put("url", this.url);
        StatAgent.trackClick(StatEvent.create("page_chatai_mobile_entrance", "ai_window_click", SpmUtils.joinWithDots("a2s0k", "29230994", "ai_window", "click"), "chatai"), args_uts);
    }
}
