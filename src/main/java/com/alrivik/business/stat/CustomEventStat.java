package com.alrivik.business.stat;

import java.util.Map;

/**
 * Sends one custom stat event (page, event id, name and an optional second arg, with params).
 */
public final class CustomEventStat {

    private CustomEventStat() {
    }

    public static void send(String page, int eventId, String arg1, String arg2, Map<String, ?> params) {
        StatAgent.onCustomEvent(page, eventId, arg1, arg2, null, null, params);
    }
}
