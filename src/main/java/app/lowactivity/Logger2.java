/*
 * Writes messages at info level under one ULog tag while the cms switch, which defaults to on,
 * allows it.
 */
package app.lowactivity;

import com.uc.sdk.ulog.ULog;

import app.cms.PelreTo;

/**
 * 低活日志记录工具类
 */
public class Logger2 {
  public static void logDebug(String message) {
    if (PelreTo.getBoolean("cms_low_activity_ulog_enable", true)) {
      ULog.i("LowActivityLogUtil", message);
    }
  }
}
