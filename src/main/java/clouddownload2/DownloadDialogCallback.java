package clouddownload2;

import android.content.Context;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;
import com.alrivik.feature.downloadpage.dialog.BackupStatistics;

/**
 * Button callback of the classic video-download dialog: hands the tapped button to
 * CloudDriveDownloadManager.onDialogAction with the request it was shown for.
 */
public final class DownloadDialogCallback implements BackupStatistics.ButtonCallback {
    public final CloudDriveDownloadManager manager;
    public final Context context;
    public final String url;
    public final String referer;
    public final String pageUrl;
    public final String extra;
    public final long fileSize;
    public final long cacheSize;
    public final DownloadConfig downloadConfig;
    public final String formatType;
    public final boolean isFullScreen;

    public DownloadDialogCallback(CloudDriveDownloadManager manager, Context context, String url, String referer, String pageUrl, String extra, long fileSize, long cacheSize, DownloadConfig downloadConfig, String formatType, boolean isFullScreen) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.extra = extra;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
        this.downloadConfig = downloadConfig;
        this.formatType = formatType;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public final boolean onButtonClick(BackupStatistics dialog, int button, Object data) {
        return CloudDriveDownloadManager.onDialogAction(manager, context, url, referer, pageUrl, extra, fileSize, cacheSize, downloadConfig, formatType, isFullScreen, dialog, button, data);
    }
}
