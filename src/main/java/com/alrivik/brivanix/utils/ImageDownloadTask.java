package com.alrivik.brivanix.utils;

import com.google.common.util.concurrent.SettableFuture;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import app.file2.FileUtils3;

import java.io.File;

// 下载图片到临时文件, 完成后把本地路径交给 future (失败时为 null)
public final class ImageDownloadTask implements Runnable {

    public final String url;
    public final SettableFuture<String> future;

    public ImageDownloadTask(String url, SettableFuture<String> future) {
        this.url = url;
        this.future = future;
    }

    @Override
    public final void run() {
        String path = null;
        try {
            // Blocking request, so this runs on a worker thread.
            HttpRequestInfo.Builder getBuilder = Http.get(url)
                    .connectTimeout(10000)
                    .readTimeout(15000);
            HttpResponse response = getBuilder.execute();
            if (response.isSuccessful()) {
                byte[] imageBytes = response.data();
                if (imageBytes != null && imageBytes.length > 0) {
                    String target = TempImageSaver.forBusiness("common").newTempFilePath();
                    FileUtils3.writeBytes(new File(target), imageBytes, false);
                    path = target;
                }
            }
        } catch (Exception ignored) {
        }
        // The waiting caller goes on either way; a failed download only leaves the path null.
        future.set(path);
    }
}
