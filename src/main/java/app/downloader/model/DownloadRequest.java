package app.downloader.model;

import java.util.List;

/**
 * The items to fetch and the settings they share.
 */
public class DownloadRequest {

    public List<DownloadItem> items;

    public DownloadConfig config;
}
