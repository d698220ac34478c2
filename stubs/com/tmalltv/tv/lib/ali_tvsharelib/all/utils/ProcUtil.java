// Stand-in for the maker's TV casting share library (not taken from any registry): this process's name.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.tmalltv.tv.lib.ali_tvsharelib.SharelibCtx;

import java.util.List;

public class ProcUtil {
    public static String getMyProcName() {
        Context context = SharelibCtx.ctx();
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
