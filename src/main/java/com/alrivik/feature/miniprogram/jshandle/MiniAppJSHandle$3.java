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

    MiniAppJSHandle$3(ImageJSHandle imageJSHandle, String str, boolean z, String str2, int i) {
        this.this$0 = imageJSHandle;
        this.val$destFile = str;
        this.val$needCrop = z;
        this.val$callbackId = str2;
        this.val$quality = i;
    }

    @Override
    public void onResult(String[] strArr) {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("message", "error without camera permission");
        ImageJSHandle.getCallback(this.this$0).respond(this.val$callbackId, 4, jSONObject.toJSONString());
    }

    @Override
    public void onCancel() {
        String str = this.val$destFile;
        try {
            String newImagePath = ImageJSHandle.getNewImagePath(this.this$0);
            if (StringUtils2.isNotEmpty(str)) {
                FileUtils2.deleteFile(str);
            } else {
                str = newImagePath;
            }
            Activity activity = (Activity) ImageJSHandle.getContext(this.this$0);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", FileUriHelper.getUriForFile(activity, intent, str, true, true));
            ActivityResultDispatcher.getInstance().startForResult(activity, intent, new MiniAppJSHandle$3$1(this, str, activity));
        } catch (Exception e) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("message", "take photo error");
            ImageJSHandle.getCallback(this.this$0).respond(this.val$callbackId, 4, jSONObject.toJSONString());
        }
    }
}
