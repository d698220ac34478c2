package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import app.miniprogram.lifecycle.ActivityResultDispatcher;

/**
 * Result of the crop page ImageJSHandle opens: on success the cropped file's path goes back to the
 * page's callback id, otherwise an error (code 4, as the handle's other failures).
 */
class CropResultCallback implements ActivityResultDispatcher.ActivityResultCallback {
    final ImageJSHandle handle;
    final String path;
    final String callbackId;

    CropResultCallback(ImageJSHandle handle, String path, String callbackId) {
        this.handle = handle;
        this.path = path;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONObject result = new JSONObject();
            result.put("filePath", path);
            ImageJSHandle.getCallback(handle).sendResult(callbackId, 0, result.toJSONString());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ImageJSHandle.reportError(handle, callbackId, 4, "cancel");
        } else {
            ImageJSHandle.reportError(handle, callbackId, 4, "crop image error");
        }
    }
}
