/*
 * Supplies process facts to the IPC layer: the application stored by Bootstrap, the current
 * process name, and a small process index. The name is cached in a static field after the first
 * lookup. That lookup tries reflection on ActivityThread first, then matches the current pid
 * against ActivityManager's running processes.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ipc.IpcEnvironment;
import app.ipc5.ProcessUtil;
import app.ipc5.ReflectUtils;

import java.lang.ref.WeakReference;

public class ProcessEnvironment implements IpcEnvironment {
    /**
     * Shared across instances; once it holds a non-empty name, every call returns it without
     * another lookup.
     */
    private static String processName;

    @Override
    public Application getApplication() {
        return Bootstrap.application;
    }

    @Override
    public String getProcessName() {
        try {
            if (processName != null && processName.length() > 0) {
                return ProcessEnvironment.processName;
            }
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread =
                        ReflectUtils.invokeMethod(activityThreadClass, null, "currentActivityThread", null, null);
                ProcessEnvironment.processName =
                        (String) ReflectUtils.invokeMethod(activityThread.getClass(), activityThread, "getProcessName", null, null);
            } catch (Throwable e) {
                // A reflection failure is only logged, and the ActivityManager scan below is tried
                // instead.
                Log.e("", "getProcessName error!", e);
            }
            if (ProcessEnvironment.processName != null) {
                return processName;
            }
            Context innerContext = Bootstrap.application;
            // Before Bootstrap.init stores the application there is no context for the fallback,
            // so the name stays unknown.
            if (innerContext == null) {
                return null;
            }
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) innerContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only an entry whose pid equals this process's pid sets the name; if none matches it
            // stays null.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    ProcessEnvironment.processName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            Log.e("", "getProcessName error", e);
        }
        return ProcessEnvironment.processName;
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        return null;
    }

    /**
     * Returns 0 in the main process; otherwise it parses the last character of this process's
     * name, so a name ending in "3" gives 3. A name ending in a non-digit makes Integer.valueOf
     * throw, which is caught and yields 0. A missing application or no matching process also
     * yields 0.
     */
    @Override
    public int getProcessId() {
        try {
            if (ProcessUtil.isMainProcess()) {
                return 0;
            }
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) Bootstrap.application.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    String wholeProcessName = appProcess.processName;
                    if (!TextUtils.isEmpty(wholeProcessName)) {
                        return Integer.valueOf(wholeProcessName.substring(wholeProcessName.length() - 1));
                    }
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }
}
