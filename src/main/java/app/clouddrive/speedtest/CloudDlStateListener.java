package app.clouddrive.speedtest;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

/**
 * Receives the cloud-drive download state that DownloadStateDispatcher derives from each download
 * event.
 */
public interface CloudDlStateListener {
    void onStateChanged(FileDownloadRecord.State state);
}
