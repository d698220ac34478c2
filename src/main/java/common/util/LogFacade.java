/*
 * Sends log calls to the logger installed with setLogger, and falls back to android.util.Log when
 * none is set. The logger is a single static shared by every caller.
 */
package common.util;

import android.util.Log;

import androidx.annotation.RestrictTo;

import logging.ILogger2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LogFacade {
  private static ILogger2 logger;
  public static void logDebug(String tag, String msg){
    // debug 日志不输出
  }

  public static void logError(String tag, String msg){
    if (logger != null){
      logger.e(tag, msg);
    } else {
      Log.e(tag, msg);
    }
  }

  public static void logWarning(String tag, String msg){
    if (logger != null){
      logger.w(tag, msg);
    } else {
      // Without a logger, warnings are written at error level, while logInfo drops its message.
      Log.e(tag, msg);
    }
  }

  public static void logInfo(String tag, String msg){
    if (logger != null){
      logger.i(tag, msg);
    }
  }

  public static void setLogger(ILogger2 logger) {
    LogFacade.logger = logger;
  }
}
