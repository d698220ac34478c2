package com.uc.asm.bcmod;

import android.os.SystemClock;
import android.text.TextUtils;

import app.stat4.StatEvent;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class java_io_File {

    private static final ConcurrentHashMap<String, Integer> sCallerCount = new ConcurrentHashMap<>();
    private static volatile long sLastReportTime;
    private static boolean sFirstReported = false;

    /**
     * Off the main thread the call goes straight to File.exists with no counting.
     */
    public static boolean exists(File file) {
        if (ThreadManager.isMainThread()) {
            String callerName = getCallerClass();
            increaseCallerCount(callerName);
            tryReport();
        }
        return file.exists();
    }

    /**
     * Finds the first frame after this class's frames and skips one more, taking that frame and
     * the next as "class.method;class.method"; null if this class is absent.
     */
    private static String getCallerClass() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int selfClassIndex = -1;
        int callerClassIndex = -1;
        for (int i = 0; i < stackTraceElements.length; ++i) {
            if (TextUtils.equals(java_io_File.class.getName(), stackTraceElements[i].getClassName())) {
                selfClassIndex = i;
            } else if (selfClassIndex >= 0) {
                callerClassIndex = i + 1;
                // Near the end of the stack the index falls back to the last frame.
                if (callerClassIndex >= stackTraceElements.length) {
                    callerClassIndex = i;
                }
                break;
            }
        }
        if (callerClassIndex >= 0) {
            String callerClassName = stackTraceElements[callerClassIndex].getClassName()
                    + "." + stackTraceElements[callerClassIndex].getMethodName();
            if (callerClassIndex + 1 < stackTraceElements.length) {
                callerClassName += ";" + stackTraceElements[callerClassIndex + 1].getClassName()
                        + "." + stackTraceElements[callerClassIndex + 1].getMethodName();
            }
            return callerClassName;
        }
        return null;
    }

    private static void increaseCallerCount(String caller) {
        if (TextUtils.isEmpty(caller)) {
            return;
        }
        // The get and then put are not atomic, so concurrent calls can lose counts.
        Integer count = sCallerCount.get(caller);
        if (count == null) {
            count = 0;
        }
        sCallerCount.put(caller, count + 1);
    }

    /**
     * Nothing is sent until tryReportFirstTime has run; after that, at most one report per 10000
     * ms of uptime.
     */
    public static void tryReport() {
        if (!sFirstReported) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        if (now - sLastReportTime < 10000) {
            return;
        }
        sLastReportTime = now;
        for (Map.Entry<String, Integer> entry : sCallerCount.entrySet()) {
            HashMap<String, String> data = new HashMap<>();
            data.put("caller_name", entry.getKey());
            data.put("caller_count", String.valueOf(entry.getValue()));
            data.put("caller_type", "file_exists");
            // One event per caller, then the counts start again from zero.
            StatAgent.onEvent(19999, StatEvent.create("", "detect_bcmod_caller", null), data);
        }

        sCallerCount.clear();
    }

    /**
     * Opens reporting and sends what has been gathered so far.
     */
    public static void tryReportFirstTime() {
        sFirstReported = true;
        tryReport();
    }
}
