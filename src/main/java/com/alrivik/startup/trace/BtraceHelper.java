/*
 * Keeps a process-wide flag recording whether a trace has been marked started, and schedules a
 * delayed task that sets it if it is still unset. scheduleTrace does nothing when the
 * cms_btrace_trace_enable preference in qk_startup_prefs is false; that preference defaults to
 * true.
 */
package com.alrivik.startup.trace;

import android.content.Context;

import com.ucweb.common.util.thread.ThreadManager;

public class BtraceHelper {

    private static boolean traceStarted = false;

    static boolean isTraceStarted() {
        return traceStarted;
    }

    public static void markTraceStarted(Context context, boolean isCold) {
        traceStarted = true;
    }

    public static void scheduleTrace(final Context context, final long delayMs) {
        if (!context.getSharedPreferences("qk_startup_prefs", 0).getBoolean("cms_btrace_trace_enable", true)) {
            return;
        }
        long timeMs = delayMs;
        // A zero or negative delay falls back to 5000 ms, so scheduleTrace(context, 0) fires after
        // five seconds.
        if (timeMs <= 0L) {
            timeMs = 5000L;
        }
        boolean isCold = true;
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (!isTraceStarted()){
                    markTraceStarted(context, isCold);
                }
            }
        }, timeMs);
    }
}
