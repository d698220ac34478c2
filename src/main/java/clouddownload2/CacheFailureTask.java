/*
 * Fallback for when a fast download cannot go ahead: it starts an ordinary download through the
 * given CloudDriveDownloadManager with the captured file data, then shows a long toast with the
 * fast-download failure text. CacheVideoTask creates it as the failure action of
 * requestPermissionAndLordeRa.
 */
package clouddownload2;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class CacheFailureTask implements Runnable {
    public final Context context;
    public final long duration;
    public final long fileSize;
    public final CloudDriveDownloadManager downloader;
    public final String fileName;
    public final String referrer;
    public final String title;
    public final String url;
    public final String cookie;
    public final DownloadConfig options;

    public CacheFailureTask(CloudDriveDownloadManager downloader, Context context, String fileName, String url, String referrer, String title, String cookie, long fileSize, long duration, DownloadConfig options) {
        this.downloader = downloader;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.referrer = referrer;
        this.title = title;
        this.cookie = cookie;
        this.fileSize = fileSize;
        this.duration = duration;
        this.options = options;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String fileName = this.fileName;
        String url = this.url;
        String referrer = this.referrer;
        String title = this.title;
        String cookie = this.cookie;
        long fileSize = this.fileSize;
        long duration = this.duration;
        DownloadConfig options = this.options;
        CloudDriveDownloadManager downloader = this.downloader;
        // A null downloader throws NullPointerException right here, before any download starts or
        // toast is shown.
        downloader.getClass();
        // The cache flag is passed as an int, 1 when options.cacheEnabled is set and 0 otherwise.
        // A null options throws before the download begins.
        downloader.startDownload(context, false, false, fileName, url, referrer, title, cookie, fileSize, duration, options.cacheEnabled ? 1 : 0, true);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail_2), 1);
    }
}
