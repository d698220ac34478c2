/*
 * Builds log messages with String.format only when arguments are given, so a bare format string
 * passes through unformatted; logError sends the result to Android's error log.
 */
package app.log2;

import android.util.Log;

public class LogUtils2
{
  public static void logError(String tag, String format, Object... args)
  {
    String msg = format;
    if ((args != null) && (args.length != 0))
      msg = String.format(format, args);
    Log.e(tag, msg);
  }

  public static void formatDebug(String tag, String format, Object... args)
  {
    String str = format;
    if ((args != null) && (args.length != 0))
      str = String.format(format, args);
  }

  public static void formatVerbose(String tag, String format, Object... args)
  {
    String str = format;
    if ((args != null) && (args.length != 0))
      str = String.format(format, args);
  }
}
