/*
 * Static logging front end: each message goes to logcat at error level under the tag
 * "PShell.<tag>" and, once init has created a FileLogger, into its buffered log file. The enabled
 * flag gates log, init and the flush receiver. init also registers a flush trigger:
 * ShellLogLifecycleCallbacks in debug builds, otherwise a ShellLogReceiver for a flush broadcast
 * action.
 */
package com.uc.pushbase;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

public class ShellLog {
  static boolean enabled=true;
  static FileLogger fileLogger;

  /**
   * Args are read as key/value pairs, and an odd trailing arg is appended alone. Example: ("sent",
   * "id", 7, "x") gives " sent id:7 x".
   */
  private static String formatMessage(String msg, Object... args) {
    if (msg == null && args == null) {
      return "";
    } else {
      StringBuilder sb = new StringBuilder();
      if (msg != null) {
        sb.append(" ");
        sb.append(msg);
      }

      if (args != null) {
        int i;
        for (i = 0; i + 1 < args.length; i += 2) {
          sb.append(" ");
          sb.append(args[i] == null ? "" : args[i]).append(":").append(args[i + 1] == null ? "" : args[i + 1]);
        }

        if (i == args.length - 1) {
          sb.append(" ");
          sb.append(args[i]);
        }
      }

      return sb.toString();
    }
  }

  public static void log(String tag, String message) {
    if (!enabled) {
      return;
    }
    Log.e("PShell." + tag, message);
    if (fileLogger != null) {
      fileLogger.write("PShell." + tag + " : " + message);
    }
  }

  public static void logError(String tag, String message, Throwable e, Object... args) {
    log(tag, formatMessage(message, args) + "\n" + Log.getStackTraceString(e));
  }

  public static void logInfo(String tag, String message, Object... args) {
    log(tag, formatMessage(message, args));
  }

  public static void setEnabled(boolean enabled) {
    ShellLog.enabled = enabled;
  }

  public static void init(Application application, String logPath, String logName,
                          boolean isDebug) {
    Log.e("devtrace","setLogDir--- "+logPath+"   "+logName);
    if (TextUtils.isEmpty(logPath) || !enabled) {
      return;
    }
    try {
      // Replaces any earlier logger, so each call starts an emptied log file; if registration then
      // throws, the logger stays but has only its 100-line flush.
      fileLogger = new FileLogger();
      fileLogger.setLogDir(logPath, logName);
      fileLogger.setMaxBuffer(100);
      if (isDebug) {
        application.registerActivityLifecycleCallbacks(new ShellLogLifecycleCallbacks());
      } else {
        IntentFilter flushFilter = new IntentFilter();
        flushFilter.addAction("com.uc.browser.pshell.log.flush");
        application.registerReceiver(new ShellLogReceiver(), flushFilter);
      }

    } catch (Exception ignore) {
    }

  }
}
