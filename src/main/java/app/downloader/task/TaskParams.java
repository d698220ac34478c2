package app.downloader.task;

import java.util.List;

import app.downloader.model.DownloadConfig;
import app.downloader.model.DownloadItem;
import app.downloader.model.DownloadListener;

/**
 * A download task: its id, settings, items and the listener told about each item.
 */
public class TaskParams {

    public int taskId;

    public DownloadConfig config;

    public List<DownloadItem> items;

    public DownloadListener listener;
}
