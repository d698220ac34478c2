package com.alrivik.startup;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the app start: when the start began, when the application was attached and created, and named marks on
 * the way. Times are uptime milliseconds (SystemClock.uptimeMillis).
 */
public final class StartUpBenchmark {

    private static final String TAG = "StartUpBenchmark";

    private static volatile long startTime;
    private static volatile long coldAppStartTime;
    private static volatile long coldAppEndTime;
    private static volatile Context context;
    private static final Map<String, Long> MARKS = new LinkedHashMap<>();

    private StartUpBenchmark() {
    }

    /**
     * Begins timing; only the first call counts.
     */
    public static void start() {
        if (startTime == 0) {
            startTime = SystemClock.uptimeMillis();
        }
    }

    public static void attachContext(Context ctx) {
        context = ctx;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getAppBootStartTime() {
        return startTime;
    }

    public static void onAttachBegin() {
        start();
        coldAppStartTime = SystemClock.uptimeMillis();
    }

    public static void onCreateBegin() {
        mark("app_create_begin");
    }

    public static void onCreateEnd() {
        coldAppEndTime = SystemClock.uptimeMillis();
        mark("app_create_end");
    }

    public static void onUnetInitialized() {
        mark("unet_initialized");
    }

    public static long getColdAppStartTime() {
        return coldAppStartTime;
    }

    public static long getColdAppEndTime() {
        return coldAppEndTime;
    }

    /**
     * Records the time a named point of the start was reached; a later mark with the same name replaces it.
     */
    public static void mark(String tag) {
        long now = SystemClock.uptimeMillis();
        synchronized (MARKS) {
            MARKS.put(tag, now);
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, tag + " +" + (startTime > 0 ? now - startTime : 0) + "ms");
        }
    }

    public static void markStage(String tag) {
        mark(tag);
    }

    public static void addStage(String tag) {
        mark(tag);
    }

    public static void record(String tag) {
        mark(tag);
    }

    public static void s(String tag) {
        mark(tag);
    }

    /** When the process started (uptime ms): from the system where it tells (API 24+), else the start time. */
    public static long getProcessStartTime() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return android.os.Process.getStartUptimeMillis();
        }
        return startTime;
    }

    /** When the application's onCreate began (the "app_create_begin" mark), 0 if not yet. */
    public static long getApplicationCreateTime() {
        return getMark("app_create_begin");
    }

    /** When the main activity was created (the "activity_create" mark), 0 if not yet. */
    public static long getActivityCreateTime() {
        return getMark("activity_create");
    }

    public static void onFirstDrawDone() {
        mark("first_draw_done");
    }

    public static void markStartupFinished() {
        mark("startup_finished");
    }

    /** The time of a named mark, 0 if it was not reached. */
    public static long getMark(String tag) {
        synchronized (MARKS) {
            Long time = MARKS.get(tag);
            return time == null ? 0 : time;
        }
    }
}
