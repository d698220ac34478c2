package camera.nodestat;

import com.uc.sdk.ulog.ULog;

public class CameraLog {
  /**
   * Writes msg at info level under the shared "camera_process" tag.
   */
  public static void log(String msg) {
    ULog.i("camera_process", msg);
  }
}
