package com.alrivik.business.stat;

import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.stat4.PageIdentity;

/**
 * Where the app's statistics end up. No analytics service is part of this build, so each event is
 * composed (page, event id, args, spm, the event's parameters plus the global parameters) and written
 * to the log under the "Stat" tag; the page on screen and the global parameters are kept for the callers
 * that ask for them.
 */
public final class StatAgent2 {

    private static final String TAG = "Stat";

    /** Event id of custom events (the 5-argument calls use it for their events). */
    public static final int EVENT_CUSTOM = 19999;
    public static final int EVENT_PAGE_VIEW = 2001;

    public static final StatAgent2 instance = new StatAgent2();

    private static final Map<String, String> sGlobalParams = new ConcurrentHashMap<>();
    private static volatile PageIdentity sCurrentPage;
    private static volatile boolean sEnabled = true;

    private StatAgent2() {
    }

    public static StatAgent2 getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static PageIdentity getCurrentPage() {
        return sCurrentPage;
    }

    public static Map<String, String> getPublicArgs() {
        return Collections.unmodifiableMap(new HashMap<>(sGlobalParams));
    }

    public static void putGlobalParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                sGlobalParams.put(e.getKey(), e.getValue());
            }
        }
    }

    public static void removeGlobalParam(String key) {
        if (key != null) {
            sGlobalParams.remove(key);
        }
    }

    // ---------------------------------------------------------------- what StatAgent hands on

    /** The page now on screen; pageName is its name as read when it was shown. */
    public void trackPageView(PageIdentity page, String pageName) {
        sCurrentPage = page;
        send(pageName, EVENT_PAGE_VIEW, pageName, page != null ? page.getSpm() : null, null);
    }

    public void trackEvent(String page, String eventName, String spm, Map<String, String> params) {
        send(page, EVENT_CUSTOM, eventName, spm, params);
    }

    public void trackSimpleEvent(String page, String eventName, String spm, Map<String, String> params) {
        send(page, EVENT_CUSTOM, eventName, spm, params);
    }

    public void trackNamedEvent(String spm, Map<String, String> params) {
        send(sCurrentPage != null ? sCurrentPage.getPageName() : null, EVENT_CUSTOM, spm, spm, params);
    }

    public void trackTimedEvent(String eventName, Map<String, String> params) {
        send(sCurrentPage != null ? sCurrentPage.getPageName() : null, EVENT_CUSTOM, eventName, null, params);
    }

    /** spm is spmAB + "." + spmCD. */
    public void trackCustomEvent(String page, int forceSendType, String spmAB, String spmCD, String arg1, String arg2,
                                 Map<String, String> params) {
        String spm = TextUtils.isEmpty(spmCD) ? spmAB : spmAB + "." + spmCD;
        Map<String, String> all = params != null ? new HashMap<>(params) : new HashMap<>();
        if (!TextUtils.isEmpty(arg2)) {
            all.put("arg2", arg2);
        }
        all.put("spm", spm);
        send(page, forceSendType, arg1, spm, all);
    }

    public static void trackEventWithPriority(String page, int priority, String eventName, String spm,
                                              Map<String, String> params) {
        send(page, priority, eventName, spm, params);
    }

    public static void onDataEvent(String arg1, int status, String ttid, String type, Map<String, String> extras) {
        Map<String, String> all = extras != null ? new HashMap<>(extras) : new HashMap<>();
        all.put("status", String.valueOf(status));
        if (ttid != null) {
            all.put("ttid", ttid);
        }
        send(null, EVENT_CUSTOM, arg1, type, all);
    }

    // ---------------------------------------------------------------- 5-argument forms

    public static void onEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void reportEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void commitEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void customStat(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void commit(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void customEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void trackEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void onCustomEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void commitStat(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void report(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void track(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void logCustomEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void onClickEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void logEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    public static void trackCustomEvent(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        send(page, eventId, arg1, arg2, args);
    }

    private static void send(String page, int eventId, String arg1, String arg2, Map<String, ?> args) {
        if (!sEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(eventId).append(' ').append(page != null ? page : "-").append(' ')
                .append(arg1 != null ? arg1 : "-").append(' ').append(arg2 != null ? arg2 : "-");
        Map<String, Object> all = new HashMap<>(sGlobalParams);
        if (args != null) {
            all.putAll(args);
        }
        sb.append(' ').append(all);
        Log.i(TAG, sb.toString());
    }
}
