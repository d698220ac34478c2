package app.download3;

/**
 * Told of download task state changes so it can keep the download notification up to date, and
 * asked to drop all of its notifications.
 */
public interface DownloadTaskListener {
    void updateNotification(int taskStatus, DownloadTaskInfo taskInfo);

    void cancelAllAsync();
}
