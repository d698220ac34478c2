/*
 * Declares the host's statistics sink, which is keyed by category and action strings. Calls can
 * carry optional flags, parameter maps, error details, page start and end marks, timings or
 * durations. It also offers a tip view and a flush.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface StatTracker {
    void logEvent(String category, String action);

    void logEventWithFlag(String category, String action, boolean inclSession);

    void logEventSampled(String category, String action, boolean isSampled);

    void logEventWithParams(String category, String action, HashMap<String, String> params);

    void logEventWithValue(String category, String action, String label, boolean inclSession);

    void logError(String category, String action, int errCode, String argSource, String errMsg, boolean fatal);

    void logPageStart(String category, String action);

    void logPageEnd(String category, String action);

    void logTiming(String group, String kv, long size, boolean a, boolean b, Map<String,String> expr);

    void logAction(String group, String kv, String a, String b, boolean n);

    void logClick(String category, String action);

    void logShow(String category, String action);

    void logExpose(String category, String action);

    void logDuration(String category, String cm1, long duration, boolean sn, boolean b, Map<String,String> c);

    /**
     * The only member that takes a Context and a click listener or returns a value; all other
     * members return void.
     */
    boolean showTipView(Context context, String title, String message, View.OnClickListener listener);

    void logCustom(String kv, String data);

    void flush();
}
