package privacy;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

/**
 * Records page visits of the simple search window (the caller's "report page visit": the query
 * text or the url, with source "search"). GUESS: event
 * category "simple_search", action "page_visit", after the caller's comment.
 */
public final class StatRecorder {
    private static final StatRecorder INSTANCE = new StatRecorder();

    private StatRecorder() {
    }

    public static StatRecorder getInstance() {
        return INSTANCE;
    }

    public void record(Context context, Map<String, ?> params) {
        StatAgent.onEvent("simple_search", "page_visit", params);
    }
}
