/*
 * Finds the current process's name and caches it in a static field for later calls. It first scans
 * ActivityManager's running processes for this pid and, if none matches, reads /proc/<pid>/cmdline
 * instead. A null context or a non-positive pid gives an empty name.
 */
package safemode2;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils2 {
    private static String processName = null;

    /**
     * Any result, including an empty string, is cached, because only a null cache triggers a new
     * lookup.
     */
    public static String getProcessName(Context context) {
        String cached = processName;
        if (cached != null) {
            return cached;
        }
        String name = "";
        int pid = android.os.Process.myPid();
        if (context != null && pid > 0) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.RunningAppProcessInfo current = null;
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    try {
                        Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                        while (it.hasNext()) {
                            ActivityManager.RunningAppProcessInfo next = it.next();
                            if (next.pid == pid) {
                                current = next;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // An exception during iteration is logged and leaves current null, which
                        // sends the lookup to /proc.
                        Log.e("SafeMode.SafeModeUtils", "getProcessNameInternal exception:" + e.getMessage());
                    }
                }
            }
            if (current != null) {
                name = current.processName;
            } else {
                // 从 /proc/<pid>/cmdline 读取进程名
                byte[] buffer = new byte[128];
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream("/proc/" + pid + "/cmdline");
                    // Only the first 128 bytes are read, so longer names are cut off.
                    int length = fileInputStream.read(buffer);
                    if (length > 0) {
                        int end = 0;
                        while (true) {
                            if (end >= length) {
                                break;
                            }
                            // cmdline separates arguments with NUL bytes, so the scan stops at the
                            // first zero byte; bytes with the high bit set are negative in Java
                            // and stop it too. Example: com.app:remote followed by NUL gives
                            // com.app:remote.
                            if (buffer[end] > Byte.MAX_VALUE || buffer[end] <= 0) {
                                break;
                            }
                            end++;
                        }
                        name = new String(buffer, 0, end);
                    }
                } catch (Exception e) {
                    LogUtils2.logError("SafeMode.SafeModeUtils", "getProcessNameInternal exception:" + e.getMessage());
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception unused) {
                        }
                    }
                }
            }
        }
        processName = name;
        return name;
    }
}
