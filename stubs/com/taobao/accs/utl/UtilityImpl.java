// Stand-in for the maker's push channel SDK (not taken from any registry): process checks and the device id kept
// per SDK in SharedPreferences (a random UUID made once).
package com.taobao.accs.utl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.List;
import java.util.UUID;

public class UtilityImpl {
    private static final String PREFS = "push_channel_ids";

    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context, Process.myPid());
        return name.isEmpty() || name.equals(context.getPackageName());
    }

    /** The id stored for the SDK, made once. */
    public static String getUtdid(String sdk, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(sdk, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(sdk, id).putString(sdk + "_last", id).apply();
        }
        return id;
    }

    /** Whether the stored id differs from the one last reported. */
    public static boolean utdidChanged(String sdk, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String current = prefs.getString(sdk, null);
        return current != null && !current.equals(prefs.getString(sdk + "_last", current));
    }
}
