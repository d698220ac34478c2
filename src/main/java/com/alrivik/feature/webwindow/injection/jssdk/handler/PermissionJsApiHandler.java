/*
 * Answers page questions about the camera, record-audio and phone-state permissions by sending a
 * JSON object {"status": n} through the callback; it asks to run on the main thread and defers
 * auth to JsSdkManager. The camera case is handled inline in execute, and the other two go through
 * checkPermission, which repeats the same steps and adds an optional explanation dialog. Each path
 * reports 2 at once when the permission is held, otherwise derives a first-time flag from two
 * rationale checks, answers with that flag if the page did not ask to try, and only then requests
 * the permission or shows a guide dialog.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import rationale.RationaleDialog;

import org.json.JSONObject;

public class PermissionJsApiHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String funName) {
        return true;
    }

    @Override
    public boolean checkAuth(String funName, String url, String callbackId) {
        return JsSdkManager.getInstance().checkAuth(funName, url, callbackId);
    }

    @Override
    public String execute(String funName, JSONObject arg, int apiHash, String url, ResultCallback callback) {
        // Both flags are strings that count as set only when exactly "1"; an absent key defaults
        // to "0", so a value such as "true" leaves the flag off.
        if (TextUtils.equals("base.checkCameraPermission", funName)) {
            String enableGuide = arg.optString("enableGuide", "0");
            String tryGetPermisson = arg.optString("tryGetPermisson", "0");
            boolean enableGuideSetting = TextUtils.equals(enableGuide, "1");
            boolean tryGetPermissionSetting = TextUtils.equals(tryGetPermisson, "1");

            Activity activity = (Activity) AppContextHolder.getCurrentActivity();
            if (PermissionRequestManager.getInstance().hasPermission(activity, Manifest.permission.CAMERA)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(2)));
                return "";
            } else {
                int firstTimeStatus = 1;//默认是第一次
                // firstTimeStatus stays 1 if either rationale check returns true and becomes 0
                // only when both return false; for example PermissionRequest2 false with
                // PermissionsUtil true still leaves 1.
                if (!PermissionRequest2.shouldShowRationale(activity, Manifest.permission.CAMERA) &&
                        !PermissionsUtil.shouldShowRationale(Manifest.permission.CAMERA)) {
                    firstTimeStatus = 0;
                }
                //首次只判断状态，不弹窗请求授权
                if (!tryGetPermissionSetting) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(firstTimeStatus)));
                    return "";
                }
                //首次获取权限
                if (firstTimeStatus == 1) {
                    // Only status 1 leads to a system request here. After the user answers,
                    // onResult checks the rationale again and reports 1 if it now returns true,
                    // else 0; onCancel reports 2.
                    PermissionRequestManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                            new PermissionCallback() {
                                @Override
                                public void onResult(String[] permissions) {
                                    int status = PermissionRequest2.shouldShowRationale(activity, Manifest.permission.CAMERA) ? 1 : 0;
                                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(status));
                                    callback.onResult(result);
                                }

                                @Override
                                public void onCancel() {
                                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(2));
                                    callback.onResult(result);
                                }
                            }, "Permission_JsApi");
                } else {
                    // With status 0 no request is made: the denied dialog appears only when
                    // enableGuide is set, and 0 is reported immediately in either case without
                    // waiting for that dialog.
                    if (enableGuideSetting) {
                        PermissionsUtil.showDeniedDialogDefault(AppContextHolder.getCurrentActivity(),
                                "相机", new String[]{Manifest.permission.CAMERA}, "Permission_JsApi");
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(0)));
                }
            }
        } else if (TextUtils.equals("base.checkRecordAudioPermission", funName)) {
            return checkPermission(1, arg, callback);
        } else if (TextUtils.equals("base.checkPhoneStatePermission", funName)) {
            return checkPermission(2, arg, callback);
        }
        // Unrecognized function names get no callback and a null return; the camera branch also
        // ends here with null after its request has been started.
        return null;
    }

    /**
     * 校验权限状态
     * @param permissionType 1 RECORD_AUDIO 2 READ_PHONE_STATE
     * @param arg JSAPI参数
     * @param callback 回调
     */
    @Nullable
    private String checkPermission(int permissionType,final JSONObject arg, final ResultCallback callback) {
        // Shared flow for record audio and phone state; besides the two flags it reads the
        // explanation dialog switch, title and content.
        String enableGuide = arg.optString("enableGuide", "0");
        String tryGetPermisson = arg.optString("tryGetPermisson", "0");
        final boolean enableGuideSetting = TextUtils.equals(enableGuide, "1");
        boolean tryGetPermissionSetting = TextUtils.equals(tryGetPermisson, "1");
        boolean showPermissionDescDialog = TextUtils.equals(arg.optString("showPermissionDescDialog", "0"), "1");
        String permissionDescTitle = arg.optString("permissionDescTitle", "");
        String permissionDescContent = arg.optString("permissionDescContent", "");

        final Activity activity = (Activity) AppContextHolder.getCurrentActivity();

        final String permission;
        // Any type other than 1 or 2 falls back to CAMERA, e.g. type 3 checks CAMERA.
        if (permissionType == 1) {
            permission = Manifest.permission.RECORD_AUDIO;
        } else if (permissionType == 2) {
            permission = Manifest.permission.READ_PHONE_STATE;
        } else {
            permission = Manifest.permission.CAMERA;
        }
        if (PermissionRequestManager.getInstance().hasPermission(activity, permission)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(2)));
            return "";
        } else {
            int firstTimeStatus = 1;//默认是第一次
            if (!PermissionRequest2.shouldShowRationale(activity, permission) &&
                    !PermissionsUtil.shouldShowRationale(permission)) {
                firstTimeStatus = 0;
            }
            //首次只判断状态，不弹窗请求授权
            if (!tryGetPermissionSetting) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(firstTimeStatus)));
                return "";
            }
            //首次获取权限
            final int firstTimeStatusInner = firstTimeStatus;
            final String permissionsInner = permission;
            RationaleDialog rationaleDialog = null;
            // The explanation dialog appears only when the page asked for it, the status is not 0,
            // and both texts are non-empty; it is shown just before the request starts.
            if (showPermissionDescDialog && firstTimeStatusInner != 0
                    && !TextUtils.isEmpty(permissionDescTitle) && !TextUtils.isEmpty(permissionDescContent)) {
                RationaleDialog.RationaleDialogBuilder builder = new RationaleDialog.RationaleDialogBuilder(activity);
                builder.setStyle(R.style.NoAnimationDialog);
                builder.setTitle(permissionDescTitle);
                builder.setContent(permissionDescContent);
                rationaleDialog = builder.build();
                rationaleDialog.show();
            }
            final RationaleDialog rationaleDialogInner =  rationaleDialog;
            // Unlike the camera path, status 0 does not skip the request here; both 0 and 1
            // request, and the guide dialog is decided inside the result callback.
            PermissionRequestManager.getInstance().requestPermissions(activity, new String[]{permission},
                    new PermissionCallback() {
                        @Override
                        public void onResult(String[] permissions) {
                            // Both callbacks dismiss the explanation dialog first, so it closes
                            // once the request finishes either way.
                            if (rationaleDialogInner != null) {
                                rationaleDialogInner.dismiss();
                            }
                            // The guide dialog is offered only when enableGuide is set and the
                            // status before the request was 0; its label follows the same 1, 2,
                            // other mapping as the permission choice.
                            if (enableGuideSetting) {
                                String permissionDesc = permissionType == 1 ? "录音" : permissionType == 2 ? "通话状态" : "相机";
                                if (firstTimeStatusInner == 0) {
                                    PermissionsUtil.showDeniedDialogDefault(AppContextHolder.getCurrentActivity(),
                                            permissionDesc, new String[]{permissionsInner}, "Permission_JsApi");
                                }
                            }
                            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(1));
                            callback.onResult(result);
                        }

                        @Override
                        public void onCancel() {
                            if (rationaleDialogInner != null) {
                                rationaleDialogInner.dismiss();
                            }
                            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildStatusJson(2));
                            callback.onResult(result);
                        }
                    }, "Permission_JsApi");
        }
        // After starting a request the method returns null, whereas the early answers return an
        // empty string; the status itself goes through the callback.
        return null;
    }

    /**
     * Wraps the code as {"status": n}; if put throws, the error is only logged and the empty
     * object is still returned.
     */
    private JSONObject buildStatusJson(int status) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return object;
    }
}
