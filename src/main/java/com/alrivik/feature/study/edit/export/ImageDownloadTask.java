/*
 * Downloads an image on the thread that runs it, sending a cookie with the request. It writes the
 * response body to a new temp file under the "common" business folder. It then posts an
 * ImageLoadTask through ThreadManager so the file is shown in the given ImageView.
 */
package com.alrivik.feature.study.edit.export;

import android.widget.ImageView;

import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset2.AssetImageLoader;
import app.file2.FileUtils3;

import java.io.File;

// 异步下载图片并加载到 image view 的 task
public final class ImageDownloadTask implements Runnable {

    public final String url;
    public final boolean useAccountCookie;
    public final ImageView imageView;

    public ImageDownloadTask(String url, boolean useAccountCookie, ImageView imageView) {
        this.url = url;
        this.useAccountCookie = useAccountCookie;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        String url = this.url;
        boolean useAccountCookie = this.useAccountCookie;
        ImageView imageView = this.imageView;
        try {
            // With useAccountCookie set, the header uses AssetImageLoader.buildUusCookie();
            // otherwise it uses the cloud drive cookie from getCookie(0). Connecting times out
            // after 10 s and reading after 15 s.
            HttpRequestInfo.Builder getBuilder = Http.get(url)
                    .addHeader("cookie", useAccountCookie ? AssetImageLoader.buildUusCookie() : CloudDriveCookieModel.getInstance().getCookie(0))
                    .connectTimeout(10000)
                    .readTimeout(15000);
            HttpResponse response = getBuilder.execute();
            if (response.isSuccessful()) {
                byte[] imageBytes = response.data();
                // A non-success status or an empty or null body ends the task silently, and the
                // view keeps whatever it showed before.
                if (imageBytes != null && imageBytes.length > 0) {
                    String path = TempImageSaver.forBusiness("common").newTempFilePath();
                    FileUtils3.writeBytes(new File(path), imageBytes, false);
                    // A new temp file path is taken for each download, so repeated loads of the
                    // same URL each write their own file.
                    ThreadManager.post(2, new ImageLoadTask(imageView, path));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
