package camera.nodestat;

import com.uc.sdk.ulog.ULog;

public class CameraLog {
  /**
   * Writes msg at info level under the shared "camera_process" tag.
   */
  public static void log(String msg) {
    ULog.i("camera_process", msg);
  }

  /**
   * Writes a formatted message at info level under the given tag.
   */
  public static void info(String tag, String format, Object... args) {
    ULog.i(tag, args == null || args.length == 0 ? format : String.format(format, args));
  }

  /**
   * Writes a formatted message at error level under the given tag.
   */
  public static void error(String tag, String format, Object... args) {
    ULog.e(tag, args == null || args.length == 0 ? format : String.format(format, args));
  }
}
