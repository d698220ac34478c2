/*
 * Finds the current process name and whether it is the app's main process, caching both in static
 * fields. The name is looked up first in the running process list from ActivityManager, then in
 * /proc/<pid>/cmdline, and finally falls back to "unknown"; the main-process check compares that
 * name with the package name. Setters let callers preset or reset either cache.
 */
package com.uc.platform.base.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        // A null or empty cache triggers a lookup; "unknown" is non-empty, so a failed lookup is
        // cached too.
        if (sCurrentProcessName == null || sCurrentProcessName.length() == 0) {
            String processName = getProcessName(context, android.os.Process.myPid());
            sCurrentProcessName = processName;
            return processName;
        }
        return sCurrentProcessName;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        List<ActivityManager.RunningAppProcessInfo> pInfo = manager != null ? manager.getRunningAppProcesses() : null;
        if (pInfo != null) {
            for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = pInfo.iterator(); iterator.hasNext(); ) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        // Used when the system list is unavailable or has no entry for the pid.
        if (processName == null || processName.length() == 0) {
            BufferedReader cmdlineReader = null;
            try {
                // The cmdline file is NUL-terminated; trim removes trailing NUL padding because it
                // drops characters up to U+0020.
                cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), ENCODING));
                processName = cmdlineReader.readLine();
                if (processName != null) {
                    processName = processName.trim();
                }
            } catch (Exception e) {
            } finally {
                IOUtils.safeClose(cmdlineReader);
            }
        }
        if (processName == null || processName.length() == 0) {
            processName = "unknown";
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        if (sIsMainProcess == null) {
            // True only when the process name equals the package name, so processes with a suffix
            // such as ":push" count as secondary.
            sIsMainProcess = context.getPackageName().equals(getCurrentProcessName(context));
        }
        return sIsMainProcess;
    }

    /**
     * Overrides the cached name; setting null or empty makes the next getCurrentProcessName look
     * it up again.
     */
    public static void setCurrentProcessName(String processName) {
        sCurrentProcessName = processName;
    }

    /**
     * Setting null makes the next isMainProcess recompute the value.
     */
    public static void setIsMainProcess(Boolean isMainProcess) {
        sIsMainProcess = isMainProcess;
    }

    private static final String ENCODING = "iso-8859-1";

    private static String sCurrentProcessName;

    private static Boolean sIsMainProcess;
}
