/*
 * Serves the "biz.openHeartRateDetectWindow" JS API by first asking for camera permission. On
 * grant it sends MSG_OPEN_HEART_RATE_DETECT with an OpenRequest carrying the entry and the
 * single-window flag, then reports OK. On denial it reports error results and shows the standard
 * denied-permission dialog. Any other method name does nothing. Every call returns null, so
 * answers reach the page only through the ResultCallback, possibly after execute has returned.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.heartrate.HeartRateDetectController;
import com.alrivik.feature.qrcode.QrCodeController;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import heartrate.EntryHolder;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;

/**
 * 开启心率血氧测试
 */
public class JSAPIHeartRateHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // Returning false for every method lets the bridge run this handler off the main thread.
        return false;
    }

    @Override
    public boolean checkAuth(String method, String url, String jssdk) {
        // No authorization check is made: every method and url is accepted.
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int id, String jssdk, final ResultCallback callback) {
        if (TextUtils.equals(method, "biz.openHeartRateDetectWindow")) {
            // single_window defaults to true when absent. It later becomes closeExisting on the
            // request sent after the permission grant.
            final boolean singleDetectWindow = params.optBoolean("single_window", true);
            params.optBoolean("setting_guide", true);
            final String entry = params.optString("entry");

            final HeartRateDetectController.OpenRequest request = new HeartRateDetectController.OpenRequest();
            request.closeExisting = true;

            // The permission answer may arrive after execute returns, which is why the request
            // data is captured in final locals.
            PermissionsUtil.requestCameraPermission(new ValueCallback<Boolean>() {
                                             @Override
                                             public void onReceiveValue(Boolean granted) {
                                                 if (granted) {
                                                     // This request, built inside the callback, is the
                                                     // one sent. Its closeExisting comes from
                                                     // single_window and its params carry the page's
                                                     // entry in an EntryHolder.
                                                     HeartRateDetectController.OpenRequest request = new HeartRateDetectController.OpenRequest();
                                                     request.closeExisting = singleDetectWindow;
                                                     EntryHolder holder = new EntryHolder();
                                                     holder.setEntry(entry);
                                                     request.params = holder;
                                                     EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_HEART_RATE_DETECT, 0, 0, request);
                                                     // OK is reported once the open message has been
                                                     // sent, not once the window is actually shown.
                                                     callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                                                 } else {
                                                     try {
                                                         // The denial payload is
                                                         // {"open_code":"not_permission"} with UNKNOWN_ERROR
                                                         // status. A second UNKNOWN_ERROR with an empty
                                                         // payload follows.
                                                         JSONObject object = new JSONObject();
                                                         object.put("open_code", "not_permission");
                                                         callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, object));
                                                     } catch (Exception e) {
                                                         Logger2.error("", e);
                                                     }
                                                     callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                                                     // The denied dialog uses the camera permission-group
                                                     // label and QrCodeController.CAMERA_PERMISSIONS. It
                                                     // carries the same "Camera_JsApiHeartRate" tag as
                                                     // the permission request.
                                                     PermissionsUtil.showDeniedDialogDefault(AppContextHolder.getActivityContext(), ResourceUtil.getString(R.string.permission_group_camera), QrCodeController.CAMERA_PERMISSIONS, "Camera_JsApiHeartRate");
                                                 }
                                             }
                                         }, true, ResourceUtil.getString(R.string.permission_dialog_camera_title),
                    String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), "心率血氧检测"), "Camera_JsApiHeartRate");
        }

        return null;
    }
}
