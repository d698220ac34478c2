package com.alrivik.feature.webwindow.webview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.config.PathConfig;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap target of PictureSaveUtil: the loaded picture is saved as a JPEG named after the given
 * name (".jpg" added when it has no extension) in the public download folder, under a unique
 * name, and the result bundle goes to the callback. A failed load reports failure.
 */
class MellaZoPhotoViewerHelper extends SimpleTarget<Bitmap> {
    final String name;
    final ValueCallback<Bundle> callback;
    final String imageUrl;

    MellaZoPhotoViewerHelper(String name, ValueCallback<Bundle> callback, String imageUrl) {
        this.name = name;
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        String savePath = null;
        try {
            String fileName = name.contains(".") ? name : name + ".jpg";
            String dir = PathConfig.getPublicDownloadPath();
            FileUtils3.mkdirs(dir);
            savePath = dir + File.separator + PictureSaveUtil.makeUniqueFileName(dir, fileName);
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            savePath = null;
        }
        boolean succeed = !TextUtils.isEmpty(savePath) && FileUtils3.isExistingPath(savePath);
        if (succeed) {
            ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), savePath);
        }
        if (callback != null) {
            callback.onReceiveValue(PictureSaveUtil.createResultBundle(succeed, imageUrl, succeed ? savePath : null));
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (callback != null) {
            callback.onReceiveValue(PictureSaveUtil.createResultBundle(false, imageUrl, null));
        }
    }
}
