/*
 * Asks for camera access on behalf of a web page and reports the outcome as a map to the callback.
 * Pages whose origin host ends with one of two fixed suffixes go straight to the system permission
 * request. Others first see a custom confirm dialog, where the yes button only marks allowed, and
 * the dismiss listener then either requests system permission or reports a denial.
 */
package web.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import urlutil.UrlUtils;

public class CameraPermissionRequest {

  private Map<String, String> params;
  private ValueCallback<Map<String, String>> callback;
  private Context context;
  /**
   * Set by the yes click and read when the dialog is dismissed; it starts false, so closing the
   * dialog any other way denies.
   */
  private boolean allowed;

  public CameraPermissionRequest(Context context, Map<String, String> params, ValueCallback<Map<String, String>> callback) {
    this.context = context;
    this.params = params;
    this.callback = callback;
  }

  public void showPermissionDialog() {
    // uc.cn 和 sm.cn属于官方域名 支持默认授权
    if (params != null && params.containsKey("origin")) {
      // A host that is empty after parsing falls through to the dialog.
      String origin = UrlUtils.getHost(params.get("origin"));
      if (!TextUtils.isEmpty(origin) &&
              (origin.endsWith(".uc.cn") || origin.endsWith(".sm.cn"))) {
        requestCameraPermission();
        return;
      }
    }
    // 自定义弹窗
    ProDialog3 dialog = new ProDialog3(context, false, false);
    dialog.setDialogType(1);
    // The message starts with the raw origin string from params, not the parsed host.
    dialog.setMessage(params.get("origin") + " " + ResourceUtil
            .getString(R.string.webcamera_permission_dialog_tip));
    dialog.setButtonTexts(ResourceUtil
            .getString(R.string.webcamera_permission_dialog_confirm),
            ResourceUtil
                    .getString(R.string.webcamera_permission_dialog_cancel));
    dialog.setOnClickListener(new DialogClickListener() {
      @Override
      public boolean onDialogClick(ProDialog4 proDialog4, int i, Object o) {
        if (i == ProDialog4.ID_BUTTON_YES) {
          allowed = true;
        }
        return false;
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (allowed) {
          requestCameraPermission();
        } else {
          String origin = null;
          if (params != null) {
            origin = params.get("origin");
          }
          // 弹窗没有选择授权 直接拒绝
          sendResult(false, origin, 1, callback);
        }
      }
    });
    dialog.show();
  }

  /**
   * Hands the system permission flow a title, content text and a scene tag; its granted result is
   * reported with facing 1.
   */
  private void requestCameraPermission() {
    PermissionsUtil.requestCameraPermission(granted -> {
      String origin = null;
      if (params != null) {
        origin = params.get("origin");
      }
      sendResult(granted, origin, 1, callback);
    }, true, ResourceUtil.getString(R.string.permission_dialog_camera_title),
              String.format(ResourceUtil.getString(
                      R.string.permission_dialog_camera_content), "网页拍照功能"), "Web_Camera");
  }

  /**
   * Static so the handler can answer without a dialog; the map always has type "camera", origin
   * (possibly null) and allow "yes" or "no", and facing only when allowed.
   */
  public static void sendResult(boolean allow, String origin, int facing, ValueCallback<Map<String, String>> callback) {
    Map<String, String> stringMap = new HashMap<>();
    stringMap.put("type","camera");
    stringMap.put("origin", origin);
    if (allow) {
      stringMap.put("allow", "yes");
      stringMap.put("facing", facing + "");
    } else {
      stringMap.put("allow", "no");
    }
    callback.onReceiveValue(stringMap);
  }
}
