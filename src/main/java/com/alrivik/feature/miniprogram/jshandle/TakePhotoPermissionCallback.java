/*
 * Continues the takePhoto call after the storage-permission answer by asking for the camera
 * permission group. Its onResult answer reports a missing capture permission. Its onCancel answer
 * starts the IMAGE_CAPTURE activity with request code 1, writing to a timestamped DCIM/Camera
 * file, and registers a TakePhotoResultReceiver so the capture goes on to cropping. A storage
 * denial ends the call with status 4.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrivik.base.system.FileUriHelper;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequestManager;

import org.json.JSONObject;

class TakePhotoPermissionCallback implements ValueCallback<Boolean> {
    final CameraJSHandler handler;
    /**
     * May be null when the params failed to parse. optInt then throws and the catch reports "take
     * photo error".
     */
    final JSONObject jsonArg;
    final String callbackId;

    TakePhotoPermissionCallback(CameraJSHandler cameraJSHandler, JSONObject jSONObject, String str) {
        this.handler = cameraJSHandler;
        this.jsonArg = jSONObject;
        this.callbackId = str;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean bool) {
        if (bool.booleanValue()) {
            PermissionRequestManager.getInstance().requestPermissions(CameraJSHandler.getContext(this.handler), PermissionGroups.CAMERA, new PermissionCallback() {
                @Override // com.alrivik.services.permission.PermissionCallback
                public void onResult(String[] strArr) {
                    TakePhotoPermissionCallback takePhotoPermissionCallback = TakePhotoPermissionCallback.this;
                    CameraJSHandler.getCallback(takePhotoPermissionCallback.handler).sendResult(takePhotoPermissionCallback.callbackId, 4, "error without capture permission");
                }

                @Override // com.alrivik.services.permission.PermissionCallback
                public void onCancel() {
                    TakePhotoPermissionCallback takePhotoPermissionCallback = TakePhotoPermissionCallback.this;
                    try {
                        int maxBytes = takePhotoPermissionCallback.jsonArg.optInt("maxBytes", 0);
                        String filePath = CameraJSHandler.buildCameraFilePath(System.currentTimeMillis() + ".jpg");
                        Activity activity = (Activity) CameraJSHandler.getContext(takePhotoPermissionCallback.handler);
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The capture app writes to this Uri, and the receiver later reads the
                        // same filePath when it sees request code 1.
                        intent.putExtra("output", FileUriHelper.getUriForFile(activity, intent, filePath, true, true));
                        activity.startActivityForResult(intent, 1);
                        // The receiver gets the same path the camera writes to, plus the size cap
                        // that the later crop step will apply.
                        CameraJSHandler.TakePhotoResultReceiver takePhotoResultReceiver = takePhotoPermissionCallback.handler.new TakePhotoResultReceiver(takePhotoPermissionCallback.callbackId, filePath, maxBytes);
                        LocalBroadcastManager.getInstance(CameraJSHandler.getContext(takePhotoPermissionCallback.handler)).registerReceiver(takePhotoResultReceiver, new IntentFilter("miniprogram_action_activity_result"));
                    } catch (Exception e) {
                        CameraJSHandler.getCallback(takePhotoPermissionCallback.handler).sendResult(takePhotoPermissionCallback.callbackId, 4, "take photo error");
                    }
                }
            }, "MiniProgram_TakePhoto");
        } else {
            CameraJSHandler.getCallback(this.handler).sendResult(this.callbackId, 4, "error without storage permission");
        }
    }
}
