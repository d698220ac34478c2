/*
 * Delivers the final reply for a photo request once an activity returns. On resultCode -1, when
 * the handler has a stored image path, the photo at val$photoPath is copied over it and that path
 * is reported; any other result code gets code 4. Before replying, any stored crop temp file is
 * deleted and the crop path is cleared on every result. The image path is cleared only after a
 * successful capture has used it.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import app.miniprogram.lifecycle.ActivityResultDispatcher;
import app.fileio2.FileUtils2;

class TakePhotoCallback implements ActivityResultDispatcher.ActivityResultCallback {
    final String val$callbackId;
    final String val$photoPath;
    final ImageJSHandle this$0;

    TakePhotoCallback(ImageJSHandle imageJSHandle, String photoPath, String callbackId) {
        this.this$0 = imageJSHandle;
        this.val$photoPath = photoPath;
        this.val$callbackId = callbackId;
    }

    @Override
    public void onResult(int resultCode, @Nullable Intent data) {
        JSONObject jSONObject = new JSONObject();
        int responseCode;
        if (resultCode == -1) {
            String path = this.val$photoPath;
            // With val$photoPath A and stored image path B, B is deleted, A is copied onto it and
            // B is reported; if either step throws, A is reported instead.
            if (ImageJSHandle.getImagePath(this.this$0) != null) {
                try {
                    FileUtils2.deleteFile(ImageJSHandle.getImagePath(this.this$0));
                    FileUtils2.copyFile(path, ImageJSHandle.getImagePath(this.this$0));
                    path = ImageJSHandle.getImagePath(this.this$0);
                } catch (Exception e) {
                    // keep the captured photo path when the copy fails
                } finally {
                    // Clearing in finally means the stored image path serves only one reply,
                    // whether or not the copy worked.
                    ImageJSHandle.setImagePath(this.this$0, null);
                }
            }
            jSONObject.put("filePath", path);
            responseCode = 0;
        } else {
            jSONObject.put("message", "take photo error");
            responseCode = 4;
        }
        if (ImageJSHandle.getCropPath(this.this$0) != null) {
            FileUtils2.deleteTempFile(ImageJSHandle.getCropPath(this.this$0));
            ImageJSHandle.setCropPath(this.this$0, null);
        }
        ImageJSHandle.getCallback(this.this$0).respond(this.val$callbackId, responseCode, jSONObject.toJSONString());
    }
}
