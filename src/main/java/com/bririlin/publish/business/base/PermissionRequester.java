/*
 * Permission bridge for the selector. The check looks only at storage read access. Requests are
 * sent by state code to a camera prompt or a storage prompt, whose callbacks wrap the caller's
 * success and failure runnables. System permission results are forwarded to the shared
 * PermissionRequestManager.
 */
package com.bririlin.publish.business.base;

import android.content.Context;

import app.context2.AppContextHolder;
import app.media2.BooleanRunnableCallback;
import app.media2.CameraPermissionCallback;
import app.search.spi.PermissionHandler;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

class PermissionRequester implements PermissionHandler {


    @Override
    public boolean checkPermission(Context context) {
        // The context argument is ignored, and the app context is checked instead.
        return PermissionRequestManager.getInstance().hasPermission(AppContextHolder.getAppContext(), "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    public void requestPermission(Context context, int stateCode, Runnable success, Runnable failure) {
        // Any code other than 201 or 202 does nothing, so neither runnable is called.
        switch (stateCode) {
            // For code 201, if the camera is already granted, success runs at once when it is
            // non-null, and no dialog is shown.
            case 201:
                if (PermissionRequest2.isGranted(context, "android.permission.CAMERA")) {
                    if (success != null) {
                        success.run();
                        return;
                    }
                    return;
                }
                // The dialog content template is filled with the Chinese name of the image
                // selection feature.
                PermissionsUtil.requestCameraPermission(
                        new CameraPermissionCallback(success, failure),
                        true, ResourceUtil.getString(R.string.permission_dialog_camera_title),
                        String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), "图片选择功能"),
                        "Camera_Open");
                break;
            case 202:
                // For code 202 no grant check is made here first. The denial text is fixed
                // Chinese, saying that storage is off and the album cannot be opened.
                PermissionsUtil.requestStoragePermission(new BooleanRunnableCallback(success, failure), true, "存储权限未开启，无法访问相册", "Web_SaveImage");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequestManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
