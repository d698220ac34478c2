// Stand-in for Tinker's internal helpers (com.tencent.tinker.loader.shareutil, not served by any registry): process
// name lookup, the enable switch kept in SharedPreferences, the manifest's TINKER_ID and the VM check.
package com.tencent.tinker.loader.shareutil;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

public class ShareTinkerInternals {
    private static final String SHARE_PREFERENCE_CONFIG = "tinker_share_config";
    private static final String TINKER_ENABLE_CONFIG_PREFIX = "tinker_enable_";
    private static final String TINKER_ID = "TINKER_ID";
    private static String processName;

    public static boolean isNullOrNil(String object) {
        return object == null || object.length() <= 0;
    }

    public static boolean isVmJit() {
        String vmVersion = System.getProperty("java.vm.version");
        return vmVersion != null && vmVersion.startsWith("2") && Build.VERSION.SDK_INT < 24;
    }

    public static boolean isTinkerEnableWithSharedPreferences(Context context) {
        if (context == null) {
            return false;
        }
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return context.getSharedPreferences(SHARE_PREFERENCE_CONFIG, Context.MODE_MULTI_PROCESS)
                .getBoolean(TINKER_ENABLE_CONFIG_PREFIX + version, true);
    }

    public static String getManifestTinkerID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get(TINKER_ID) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInMainProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.equals(context.getApplicationInfo().packageName);
    }

    public static String getProcessName(Context context) {
        if (processName == null) {
            processName = readProcessName(context);
        }
        return processName;
    }

    private static String readProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (!isNullOrNil(name)) {
                return name;
            }
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int end = 0;
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
