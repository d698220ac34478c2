/*
 * Callback for the camera permission request behind a take-photo call. onResult replies with code
 * 4 and a no-camera-permission message. onCancel chooses the output file and launches the camera,
 * with MiniAppJSHandle$3$1 as the result callback. Any exception while preparing or starting the
 * capture, including a context that is not an Activity, becomes a code 4 "take photo error" reply.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import app.miniprogram.lifecycle.ActivityResultDispatcher;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.services.permission.PermissionCallback;
import app.fileio2.FileUtils2;
import app.util5.StringUtils2;

class MiniAppJSHandle$3 implements PermissionCallback {
    final String val$callbackId;
    final String val$destFile;
    final boolean val$needCrop;
    final int val$quality;
    final ImageJSHandle this$0;

    MiniAppJSHandle$3(ImageJSHandle imageJSHandle, String destFile, boolean needCrop, String callbackId, int quality) {
        this.this$0 = imageJSHandle;
        this.val$destFile = destFile;
        this.val$needCrop = needCrop;
        this.val$callbackId = callbackId;
        this.val$quality = quality;
    }

    @Override
    public void onResult(String[] strArr) {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("message", "error without camera permission");
        ImageJSHandle.getCallback(this.this$0).respond(this.val$callbackId, 4, jSONObject.toJSONString());
    }

    @Override
    public void onCancel() {
        String photoPath = this.val$destFile;
        try {
            // A fresh path is requested every time but is used only when val$destFile is empty.
            String newImagePath = ImageJSHandle.getNewImagePath(this.this$0);
            if (StringUtils2.isNotEmpty(photoPath)) {
                // A leftover file at the destination is deleted so the camera writes a new one.
                FileUtils2.deleteFile(photoPath);
            } else {
                photoPath = newImagePath;
            }
            Activity activity = (Activity) ImageJSHandle.getContext(this.this$0);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the standard capture extra naming where the camera writes the full-size
            // image, so the photo arrives at photoPath rather than in the result Intent.
            intent.putExtra("output", FileUriHelper.getUriForFile(activity, intent, photoPath, true, true));
            ActivityResultDispatcher.getInstance().startForResult(activity, intent, new MiniAppJSHandle$3$1(this, photoPath, activity));
        } catch (Exception e) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("message", "take photo error");
            ImageJSHandle.getCallback(this.this$0).respond(this.val$callbackId, 4, jSONObject.toJSONString());
        }
    }
}
