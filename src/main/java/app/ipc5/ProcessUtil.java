/*
 * Answers process and thread questions using the IpcEnvironment service and ActivityManager. It
 * tells whether this is the main process, whether a process named after the package is running,
 * and whether the caller is on the main looper.
 */
package app.ipc5;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ipc.IpcEnvironment;
import app.context2.Logger2;
import app.service.ServiceLocator;

import java.util.Iterator;
import java.util.List;

/**
 * 主进程工具类
 *
 */
public class ProcessUtil {

  public static Context getAppContext() {
    return ServiceLocator.get(IpcEnvironment.class).getApplication();
  }

  /**
   * Null until a non-empty process name has been compared with the package name; after that the
   * answer is reused.
   */
  private static Boolean isMainProcessCache;

  public static boolean isMainProcess() {
    if (isMainProcessCache == null) {
      Context context = getAppContext();
      if (context == null) {
        Logger2.log("ProcessUtils", "Can't get context, forget to call init()?");
        // Returns true without caching, so a later call retries once a context is available.
        return true;
      }
      String processName = ServiceLocator.get(IpcEnvironment.class).getProcessName();
      if (!TextUtils.isEmpty(processName)) {
        //noinspection ConstantConditions
        isMainProcessCache = TextUtils.equals(processName, context.getPackageName());
      }
    }
    // An empty process name also leaves the cache null, so the result defaults to true.
    return isMainProcessCache == null || isMainProcessCache;
  }

  public static boolean isMainProcessAlive(Context paramContext) {
    try {
      List appProcessList = ((ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
      Iterator localIterator = appProcessList.iterator();
      while (localIterator.hasNext()) {
        ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) localIterator.next();
        if (localRunningAppProcessInfo.processName.equals(paramContext.getPackageName())) {
          return true;
        }
      }
    } catch (Exception e) {
      // Any failure, including a null process list, is logged and falls through to false.
      Log.e("ProcessUtils", "isMainProcessAlive exception:", e);
    }

    return false;
  }

  public static boolean isMainThread() {
    return Looper.getMainLooper() == Looper.myLooper();
  }

}
