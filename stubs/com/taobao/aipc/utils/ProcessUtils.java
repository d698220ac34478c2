// Stand-in for the maker's cross-process call library (not taken from any registry): the name of the running process.
package com.taobao.aipc.utils;

import android.app.Application;
import android.os.Build;

public class ProcessUtils {
    private static volatile String processName;

    public static String getCurrentProcessName() {
        String name = processName;
        if (name == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            }
            if (name == null) {
                name = String.valueOf(android.os.Process.myPid());
            }
            processName = name;
        }
        return name;
    }
}
