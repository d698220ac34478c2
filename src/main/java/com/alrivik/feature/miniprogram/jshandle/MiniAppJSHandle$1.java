/*
 * Background job that stores a bitmap as a compressed image and tells the script where it is. run
 * saves the bitmap to a fresh path from the handler at val$quality and then recycles it; if the
 * save fails, it reports code 4 through reportError. When val$destFile is not empty, the file is
 * moved there, falling back to copying and then deleting the temp file. The reply is posted
 * through ThreadManager with code 0 and a filePath JSON.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.support3.BitmapUtils;
import app.fileio2.FileUtils2;
import app.util5.StringUtils2;

class MiniAppJSHandle$1 implements Runnable {
    final Bitmap val$bitmap;
    final String val$callbackId;
    final String val$destFile;
    final ImageJSHandle this$0;
    final int val$quality;

    MiniAppJSHandle$1(ImageJSHandle imageJSHandle, Bitmap bitmap, int quality, String callbackId, String destFile) {
        this.this$0 = imageJSHandle;
        this.val$bitmap = bitmap;
        this.val$quality = quality;
        this.val$callbackId = callbackId;
        this.val$destFile = destFile;
    }

    @Override
    public void run() {
        String newImagePath = ImageJSHandle.getNewImagePath(this.this$0);
        boolean saveBitmap = BitmapUtils.saveBitmap(this.val$bitmap, newImagePath, this.val$quality);
        // Recycling happens before the save result is checked, so the bitmap is unusable
        // afterwards on both the success and the failure path.
        this.val$bitmap.recycle();
        if (!saveBitmap) {
            ImageJSHandle.reportError(this.this$0, this.val$callbackId, 4, "Failed to save compressed image");
            return;
        }
        final String destFile = this.val$destFile;
        if (StringUtils2.isNotEmpty(destFile)) {
            // fall back to copy-and-delete when a plain rename fails
            boolean renameFile = BitmapUtils.moveFile(new File(newImagePath), new File(destFile));
            if (!renameFile) {
                renameFile = BitmapUtils.copyFile(newImagePath, destFile);
                if (renameFile) {
                    FileUtils2.deleteTempFile(newImagePath);
                }
            }
            // If both move and copy fail, newImagePath keeps the temp location, which still holds
            // the saved image and is what gets reported.
            if (renameFile) {
                newImagePath = destFile;
            } else {
                Log.e("MiniAppJSHandle", "move file failed, destFile=" + destFile + ", saveTempPath=" + newImagePath);
            }
        }
        final String savedPath = newImagePath;
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("filePath", savedPath);
                ImageJSHandle.getCallback(MiniAppJSHandle$1.this.this$0).respond(MiniAppJSHandle$1.this.val$callbackId, 0, jSONObject.toJSONString());
            }
        });
    }
}
