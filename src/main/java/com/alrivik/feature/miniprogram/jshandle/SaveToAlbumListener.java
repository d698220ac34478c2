/*
 * Loader listener that finishes a save-to-album request from GameImageJSHandle; each of its
 * failed, cancelled and completed callbacks sends one reply through the handler's bridge. On
 * completion the bitmap is written as a JPEG into the public DCIM directory and added to the
 * MediaStore. A broadcast is then sent, and the reply is code 0 with an empty body.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

import app.context2.AppContextHolder;
import com.alrivik.base.system.ScreenMetrics;
import io.imageload.ImageLoadListener;
import app.miniprogram.MiniProgramLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveToAlbumListener implements ImageLoadListener {
    final String val$callbackId;
    final String val$filePath;
    final GameImageJSHandle this$0;

    SaveToAlbumListener(GameImageJSHandle gameImageJSHandle, String callbackId, String filePath) {
        this.this$0 = gameImageJSHandle;
        this.val$callbackId = callbackId;
        this.val$filePath = filePath;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        MiniProgramLog.logInfo("onLoadingFailed:" + failReason.toString());
        // The reply body is only the failure type's name; the full reason is only logged.
        GameImageJSHandle.getBridge(this.this$0).respond(this.val$callbackId, 4, failReason.getType().toString());
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!file.exists()) {
            // mkdir creates only the last directory level; if it fails, opening the stream below
            // throws and the request gets code 4.
            file.mkdir();
        }
        // File names come from the current time in milliseconds, so two saves in the same
        // millisecond map to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file2 = new File(file, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            GameImageJSHandle.getBridge(this.this$0).respond(this.val$callbackId, 4, e.toString());
            return;
        }
        try {
            // A FileNotFoundException here is ignored and success is still reported, since the
            // JPEG is already in DCIM.
            MediaStore.Images.Media.insertImage(AppContextHolder.getContext().getContentResolver(), file2.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e2) {
        }
        // The broadcast carries the original filePath argument, not the new DCIM file.
        ScreenMetrics.instance.sendBroadcast(AppContextHolder.getApplicationContext(), this.val$filePath);
        GameImageJSHandle.getBridge(this.this$0).respond(this.val$callbackId, 0, "");
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        GameImageJSHandle.getBridge(this.this$0).respond(this.val$callbackId, 4, "load cancel");
    }
}
