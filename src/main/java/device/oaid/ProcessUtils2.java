/*
 * Decides whether the current process is the app's main process by finding its name and comparing
 * it with the package name. The name comes from the first source that gives a non-empty value: the
 * running-process list matched by pid, the process command line, the application's declared
 * process name or else the package name, and finally unknown.
 */
package device.oaid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtils2 {

    public static boolean isMainProcess(Context context) {

        String processName = null;
        int myPid = android.os.Process.myPid();
        // The list may be null and its entries are null-checked, so the loop ends at the list's
        // end when no pid matches.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        int i = 0;
        while (true) {
            if (runningAppProcesses != null && i < runningAppProcesses.size()) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = runningAppProcesses.get(i);
                if (appProcessInfo != null && appProcessInfo.pid == myPid) {
                    processName = appProcessInfo.processName;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        // Not found among running processes: read the name from the process command line
        if (TextUtils.isEmpty(processName)) {
            BufferedReader reader = null;
            try {
                // iso-8859-1 maps each byte to one char, so reading the raw name bytes cannot fail
                // on decoding.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + myPid + "/cmdline"), "iso-8859-1"));
                // cmdline is NUL-terminated, so the name is cut at the first NUL character before
                // the equals check.
                processName = reader.readLine();
                if (processName != null && processName.indexOf('\0') >= 0) {
                    processName = processName.substring(0, processName.indexOf('\0'));
                }
            } catch (Throwable ignored) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignored2) {
                    }
                }
            }
        }

        if (TextUtils.isEmpty(processName)) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                // When both earlier lookups fail, this fallback makes the result true whenever the
                // declared process name equals the package name.
                processName = TextUtils.isEmpty(applicationInfo.processName) ? context.getPackageName() : applicationInfo.processName;
            }
        }
        if (TextUtils.isEmpty(processName)) {
            processName = "unknown";
        }
        String packageName = context.getPackageName();
        // For example, a process named com.example:push in package com.example gives false.
        return processName.equals(packageName);
    }
}
