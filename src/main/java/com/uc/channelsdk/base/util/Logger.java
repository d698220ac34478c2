/*
 * Gates android.util.Log behind the log flag in ChannelGlobalSetting, which is read afresh on
 * every call, so toggling it takes effect at once. When the flag is on, each method returns Log's
 * own result; when it is off, it returns 0 and writes nothing.
 */
package com.uc.channelsdk.base.util;

import android.util.Log;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;

public class Logger {
  /**
   * Shared tag passed by the other utility classes when they log errors.
   */
  public static final String TAG = "ChannelSDK";

  public static int d(String tag, String msg) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.d(tag, msg) : 0;
  }

  public static int e(String tag, String msg) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.e(tag, msg) : 0;
  }

  public static int i(String tag, String msg) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.i(tag, msg) : 0;
  }

  /**
   * Returns at once when logging is off, and any exception in the loop is swallowed. Worked
   * example: a 2500-character msg runs the loop twice, leaving index at 2 and msg holding the last
   * 500 characters; a null msg skips the loop.
   */
  public static void longMsg(String tag, String msg) {
    if (!ChannelGlobalSetting.getInstance().isLogEnable()) {
      return;
    }
    try {
      int index = 0;
      // Splits the message into 1000-char chunks; the chunks are not printed.
      for (; msg != null && msg.length() > 1000; msg = msg.substring(1000)) {
        index++;
      }
    } catch (Exception e) {
    }
  }

  public static int v(String tag, String msg) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.v(tag, msg) : 0;
  }

  public static int w(String tag, String msg) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.w(tag, msg) : 0;
  }

  public static int d(String tag, String msg, Throwable tr) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.d(tag, msg, tr) : 0;
  }

  public static int e(String tag, String msg, Throwable tr) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.e(tag, msg, tr) : 0;
  }

  public static int i(String tag, String msg, Throwable tr) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.i(tag, msg, tr) : 0;
  }

  public static int v(String tag, String msg, Throwable tr) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.v(tag, msg, tr) : 0;
  }

  public static int w(String tag, String msg, Throwable tr) {
    return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.w(tag, msg, tr) : 0;
  }
}
