package clouddownload2;

import android.text.TextUtils;

import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;

import app.download3.DownloadTask2;

/**
 * Plain (non-cloud) download of CloudDriveDownloadManager, run at once or after the mobile-data
 * confirmation. It starts the task through QuarkDownloader the way DownloadDialogManager starts a
 * confirmed download. pageUrl, extra, cloudState (1 cache on, 0 cloud allowed, -1 cloud off),
 * autoOpen and autoInstall are kept for the task's owner; the request builder has no field for them.
 */
public final class CloudDownloadTask implements Runnable {
    public final String url;
    public final String title;
    public final String referer;
    public final String pageUrl;
    public final String extra;
    public final int cloudState;
    public final boolean autoOpen;
    public final boolean autoInstall;

    public CloudDownloadTask(String url, String title, String referer, String pageUrl, String extra, int cloudState, boolean autoOpen, boolean autoInstall) {
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.extra = extra;
        this.cloudState = cloudState;
        this.autoOpen = autoOpen;
        this.autoInstall = autoInstall;
    }

    @Override
    public final void run() {
        DownloadRequest.Builder2 builder = new DownloadRequest.Builder2();
        builder.setUrl(url);
        if (!TextUtils.isEmpty(title)) {
            builder.setFileName(title);
        }
        builder.setReferrer(referer);
        builder.setAutoStart(true);
        DownloadTask2 task = QuarkDownloader.getInstance().createTask(builder.build());
        task.start();
    }
}
