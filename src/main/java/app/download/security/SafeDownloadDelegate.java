/*
 * Operations a safe-download channel supplies: a per-task whitelist check, starting the yyb
 * download, locating and opening the downloaded package file, and handing a task to
 * openInQqDownloader.
 */
package app.download.security;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

/**
 * @Description: 安全下载渠道代理
 */
public interface SafeDownloadDelegate {
    boolean isInWhiteList(DownloadTaskModel taskModel);

    boolean startYybDownload(DownloadTaskModel taskModel);

    String getApkPath();

    boolean openDownloadedFile(String filePath, DownloadTaskModel taskModel);

    boolean openInQqDownloader(boolean installed, DownloadTaskModel taskModel);
}
