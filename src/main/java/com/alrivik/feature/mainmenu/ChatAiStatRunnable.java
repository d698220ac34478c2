/*
 * When run, reports one exposure statistic for the chat AI entrance icon, tagged with the URL
 * captured at construction.
 */
package com.alrivik.feature.mainmenu;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class ChatAiStatRunnable implements Runnable {
    public final String url;

    public ChatAiStatRunnable(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        String url = this.url;
        // The extra arguments carry the event category "chatai" and the page URL alongside the
        // event and spm built below.
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "chatai");
        args.put("url", url);
        StatAgent.onExposure(StatEvent.create("page_chatai_mobile_entrance", "aiweb_icon_show",
                SpmUtils.build("a2s0k", "29230994", "aiweb_icon", "show"), "chatai"), args);
    }
}
