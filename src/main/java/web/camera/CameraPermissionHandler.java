/*
 * Dispatches a permission request map from web content: only type "camera" is handled and returns
 * true, where detail "system" grants at once with facing 1 and anything else starts a
 * dialog-driven request; other types return false.
 */
package web.camera;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.Map;

public class CameraPermissionHandler {

  public static boolean handleCameraPermission(Context context, Map<String, String> params, ValueCallback<Map<String, String>> callback) {
    String type = params.get("type");
    String detail = params.get("detail");
    if (type != null && type.equals("camera")) {
      if (TextUtils.equals(detail, "system")) {
        CameraPermissionRequest.sendResult(true, null, 1, callback);
      } else {
        new CameraPermissionRequest(context, params, callback).showPermissionDialog();
      }
      return true;
    }
    return false;
  }

}
