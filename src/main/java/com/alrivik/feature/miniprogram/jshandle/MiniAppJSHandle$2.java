/*
 * Receives the result of the image-picking activity for a JavaScript request. A missing Intent or
 * Uri is answered with code 4 before resultCode is checked, so a cancelled pick with no data
 * reports "choose image error, data is null." rather than "choose image error". On resultCode -1
 * the picked Uri goes either to the handler's cropImage or to a background copy in
 * MiniAppJSHandle$2$1. Any other result code gets a code 4 reply.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import app.miniprogram.lifecycle.ActivityResultDispatcher;
import app.fileio2.FileUtils2;
import app.util5.StringUtils2;

class MiniAppJSHandle$2 implements ActivityResultDispatcher.ActivityResultCallback {
    final String val$callbackId;
    final boolean val$cropSwitch;
    final String val$destFile;
    final int val$quality;
    final ImageJSHandle this$0;

    MiniAppJSHandle$2(ImageJSHandle imageJSHandle, String callbackId, String destFile, boolean cropSwitch, int quality) {
        this.this$0 = imageJSHandle;
        this.val$callbackId = callbackId;
        this.val$destFile = destFile;
        this.val$cropSwitch = cropSwitch;
        this.val$quality = quality;
    }

    @Override
    public void onResult(int resultCode, @Nullable Intent data) {
        final String callbackId = this.val$callbackId;
        if (data == null || data.getData() == null) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("message", "choose image error, data is null.");
            ImageJSHandle.getCallback(this.this$0).respond(callbackId, 4, jSONObject.toJSONString());
            return;
        }
        Uri data2 = data.getData();
        if (resultCode == -1) {
            String newImagePath;
            if (StringUtils2.isNotEmpty(this.val$destFile)) {
                newImagePath = this.val$destFile;
                // An existing file at the destination is removed first, so anything found there
                // afterwards comes from this pick.
                FileUtils2.deleteFile(newImagePath);
            } else {
                // This fresh path reaches only cropImage; the copy branch reads val$destFile
                // directly.
                newImagePath = ImageJSHandle.getNewImagePath(this.this$0);
            }
            if (this.val$cropSwitch) {
                ImageJSHandle.cropImage(this.this$0, data2, newImagePath, callbackId, this.val$quality, 90);
            } else {
                ThreadManager.execute(new MiniAppJSHandle$2$1(this, data2));
            }
        } else {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("message", "choose image error");
            ImageJSHandle.getCallback(this.this$0).respond(callbackId, 4, jSONObject2.toJSONString());
        }
    }
}
