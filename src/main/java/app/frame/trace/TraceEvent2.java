package app.frame.trace;

import android.view.MotionEvent;

/**
 * Receives the stats of each finished traced section and the touch events of the traced window.
 */
public interface TraceEvent2 {

    /** A traced section finished; hands the record to onTraceRecord. */
    default void onStatsUpdated(TraceRecord record) {
        onTraceRecord(record);
    }

    default void onTraceRecord(TraceRecord record) {
    }

    void onTouchEvent(MotionEvent event);
}
