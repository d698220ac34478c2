/*
 * Declares the mini-program container's statistics sink, with events keyed by group or category
 * and an action key. Calls can carry flags, parameter maps, values, timings, durations, and page
 * start and end marks. It also offers a tip view.
 */
package miniprogram.core;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface MiniStatTracker {
    void logEvent(String category, String action);
    void logEventWithFlag(String category, String action, boolean flag);
    void logEventSampled(String category, String action, boolean flag);
    void logEventWithParams(String category, String action, HashMap<String, String> params);
    void logEventWithValue(String category, String action, String value, boolean flag);
    void logEventWithTime(String group, String kv, int v, String expr, String data, boolean b);
    void logPageStart(String group, String kv);
    void logPageEnd(String group, String kv);
    void logSuccess(String group, String kv, long n, boolean b1, boolean b2, Map<String, String> expr);
    void logAction(String group, String kv, String v1, String v2, boolean b);
    void logRefresh(String group, String kv);
    void logShow(String group, String kv);
    void logExpose(String group, String kv);
    void logDuration(String group, String kv, long n, boolean b1, boolean b2, Map<String, String> expr);
    /**
     * The only member that takes a Context and click listener or returns a value; every other
     * member returns void.
     */
    boolean showTipView(Context context, String header, String content, View.OnClickListener listener);
    void logCustom(String group, String kv);
}
