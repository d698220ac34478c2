package clouddownload2;

import android.content.Context;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;

/**
 * Posted when the offline-download prediction fails: the dialog is shown all the same, with the
 * empty DownloadConfig the request started with (handleDownloadRequest's "falls back to an empty
 * DownloadConfig").
 */
public final class FallbackDownloadTask extends ShowDownloadDialogTask {

    public FallbackDownloadTask(CloudDriveDownloadManager manager, Context context, String url, String title, String referer, String pageUrl, String extra, DownloadConfig downloadConfig, boolean isFullScreen, long fileSize, long cacheSize) {
        super(manager, context, url, title, referer, pageUrl, extra, downloadConfig, isFullScreen, fileSize, cacheSize);
    }
}
