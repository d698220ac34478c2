package com.alrivik.feature.webwindow;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Counts the back and forward navigations of web windows. */
public class StatHelper {
    private static final StatHelper INSTANCE = new StatHelper();

    private StatHelper() {
    }

    public static StatHelper getInstance() {
        return INSTANCE;
    }

    public void record(StatEvent event) {
        if (event == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", event.name().toLowerCase());
        StatAgent.onCustomEvent("web_navigation", params);
    }
}
