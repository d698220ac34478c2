package com.alrivik.business.channel;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Trace of a new install's first steps, from the activation request to the preset word and the
 * integrate card on the home page: a chain of named spans, each reported with its time since the
 * previous step and the parameters of its step.
 */
public class ChannelTraceHelper {

    private static final String EVENT = "channel_trace";

    private static String sCurSpan;

    private static long sCurSpanStart;

    private static long sLastEnd;

    /** Ends the span `cur` now and opens `next` (if any) as the current one. */
    public static synchronized void createCurAndNextSpan(String cur, String next, Map<String, ?> params, boolean uploadNow) {
        long now = SystemClock.elapsedRealtime();
        report(cur, sLastEnd > 0 ? now - sLastEnd : 0L, params, uploadNow);
        sLastEnd = now;
        open(next, now);
    }

    /** Ends the current span if it is `cur` (or any, when `cur` is empty) and opens `next`. */
    public static synchronized void getCurSpanAndCreateNextSpan(String cur, String next, Map<String, ?> params, boolean uploadNow) {
        long now = SystemClock.elapsedRealtime();
        String name = TextUtils.isEmpty(sCurSpan) ? cur : sCurSpan;
        if (TextUtils.isEmpty(cur) || TextUtils.equals(cur, sCurSpan) || TextUtils.isEmpty(sCurSpan)) {
            report(name, sCurSpanStart > 0 ? now - sCurSpanStart : 0L, params, uploadNow);
            sLastEnd = now;
            open(next, now);
        }
    }

    /** A single step with no follow-up; `next`, when given, becomes the current span. */
    public static synchronized void createCurSpan(String cur, String next, Map<String, ?> params, boolean uploadNow) {
        createCurAndNextSpan(cur, next, params, uploadNow);
    }

    public static void traceActivationRequest() {
        createCurAndNextSpan("activation_request", "activation_response", null, false);
    }

    public static void traceActivationResponse(int errorCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("error_code", errorCode);
        getCurSpanAndCreateNextSpan("activation_response", null, params, true);
    }

    private static void open(String next, long now) {
        sCurSpan = TextUtils.isEmpty(next) ? null : next;
        sCurSpanStart = sCurSpan != null ? now : 0L;
    }

    private static void report(String span, long cost, Map<String, ?> params, boolean uploadNow) {
        if (TextUtils.isEmpty(span)) {
            return;
        }
        Map<String, Object> stat = new HashMap<>();
        if (params != null) {
            stat.putAll(params);
        }
        stat.put("span", span);
        stat.put("cost", cost);
        stat.put("upload_now", uploadNow ? "1" : "0");
        StatAgent.onCustomEvent(EVENT, stat);
    }
}
