/*
 * Receives the camera result for a photo written to val$path. On resultCode -1 with cropping
 * requested, a fresh crop output path and the photo path are stored on the handler, where
 * TakePhotoCallback reads and clears them, and cropImage starts from the photo's file Uri. Without
 * cropping, the photo is processed by MiniAppJSHandle$3$1$1 off this thread. Any other result code
 * gets a code 4 reply.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import app.miniprogram.lifecycle.ActivityResultDispatcher;

import java.io.File;

class MiniAppJSHandle$3$1 implements ActivityResultDispatcher.ActivityResultCallback {
    final Activity val$activity;
    final String val$path;
    final MiniAppJSHandle$3 this$1;

    MiniAppJSHandle$3$1(MiniAppJSHandle$3 miniAppJSHandle$3, String str, Activity activity) {
        this.this$1 = miniAppJSHandle$3;
        this.val$path = str;
        this.val$activity = activity;
    }

    @Override
    public void onResult(int resultCode, @Nullable Intent data) {
        // The returned Intent is not read, because the camera was told to write the photo to
        // val$path.
        if (resultCode == -1) {
            if (this.this$1.val$needCrop) {
                String newImagePath = ImageJSHandle.getNewImagePath(this.this$1.this$0);
                ImageJSHandle.setCropPath(this.this$1.this$0, newImagePath);
                ImageJSHandle.setImagePath(this.this$1.this$0, this.val$path);
                ImageJSHandle.cropImage(this.this$1.this$0, Uri.fromFile(new File(this.val$path)), newImagePath, this.this$1.val$callbackId, this.this$1.val$quality, 90);
            } else {
                ThreadManager.execute(new MiniAppJSHandle$3$1$1(this));
            }
        } else {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("message", "take photo error");
            ImageJSHandle.getCallback(this.this$1.this$0).respond(this.this$1.val$callbackId, 4, jSONObject.toJSONString());
        }
    }
}
