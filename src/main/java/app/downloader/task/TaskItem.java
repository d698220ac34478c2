package app.downloader.task;

import app.downloader.model.DownloadConfig;
import app.downloader.model.DownloadItem;

/**
 * One item of a download task with the settings and directory it is stored under.
 */
public class TaskItem {

    public DownloadItem item;

    public DownloadConfig config;

    public String storeDir;
}
