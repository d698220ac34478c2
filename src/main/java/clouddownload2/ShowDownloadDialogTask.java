package clouddownload2;

import android.content.Context;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;

/**
 * Shows the cloud download dialog on the UI thread once the offline-download prediction answered,
 * with the predicted DownloadConfig.
 */
public class ShowDownloadDialogTask implements Runnable {
    public final CloudDriveDownloadManager manager;
    public final Context context;
    public final String url;
    public final String title;
    public final String referer;
    public final String pageUrl;
    public final String extra;
    public final DownloadConfig downloadConfig;
    public final boolean isFullScreen;
    public final long fileSize;
    public final long cacheSize;

    public ShowDownloadDialogTask(CloudDriveDownloadManager manager, Context context, String url, String title, String referer, String pageUrl, String extra, DownloadConfig downloadConfig, boolean isFullScreen, long fileSize, long cacheSize) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.extra = extra;
        this.downloadConfig = downloadConfig;
        this.isFullScreen = isFullScreen;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
    }

    @Override
    public void run() {
        CloudDriveDownloadManager.showDownloadDialog(this.manager, this.context, this.url, this.title, this.referer, this.pageUrl, this.extra, this.downloadConfig, this.isFullScreen, this.fileSize, this.cacheSize);
    }
}
