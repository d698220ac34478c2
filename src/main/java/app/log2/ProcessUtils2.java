/*
 * Finds the current process name and whether it is the app's main process, caching both in static
 * fields. getProcessName tries the ActivityManager list first, then the kernel's cmdline file,
 * then "unknown"; isMainProcess compares that name with the package name.
 */
package app.log2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils2
{
  private static String cachedProcessName;
  private static Boolean cachedIsMainProcess;

  public static String getProcessName(Context context)
  {
    String processName = cachedProcessName;
    if (TextUtils.isEmpty(processName))
    {
      int pid = android.os.Process.myPid();
      ActivityManager am = (ActivityManager)context.getSystemService("activity");
      // A null service or a null list skips straight to the cmdline fallback.
      List processList = am != null ? am.getRunningAppProcesses() : null;

      processName = null;
      if (processList != null)
      {
        Iterator localIterator = processList.iterator(); while (localIterator.hasNext())
        {
          ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)localIterator.next();
          if (info.pid == pid)
          {
            processName = info.processName;
            break;
          }
        }
      }
      // Fall back to /proc/<pid>/cmdline when ActivityManager gives no name
      if ((processName == null) || (processName.length() == 0))
      {
        BufferedReader bufferedReader = null;
        try
        {
          bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/" + "cmdline"), "iso-8859-1"));
          // cmdline has no newline, so readLine returns the whole content; trim then strips
          // trailing NUL bytes, because they are below U+0020.
          String line = bufferedReader.readLine();
          if (line != null)
            line = line.trim();
          processName = line;
        }
        catch (Exception e)
        {
        }
        finally
        {
          BoostUtils.closeQuietly(bufferedReader);
        }
      }

      // Because "unknown" is cached, a failed lookup is not retried, and isMainProcess reports
      // false.
      if ((processName == null) || (processName.length() == 0))
        processName = "unknown";
      cachedProcessName = processName;
    }
    return cachedProcessName;
  }

  public static boolean isMainProcess(Context context)
  {
    if (cachedIsMainProcess == null)
    {
      // Cached after the first call, so the answer does not change within the process.
      cachedIsMainProcess = Boolean.valueOf(context.getPackageName().equals(getProcessName(context)));
    }
    return cachedIsMainProcess.booleanValue();
  }
}
