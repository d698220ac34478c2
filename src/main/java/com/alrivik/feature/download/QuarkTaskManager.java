package com.alrivik.feature.download;

/**
 * The task manager the app hands out from {@link DownloadConstants}; runs on QuarkDownloader.
 */
public class QuarkTaskManager extends DownloadTaskManager {
}
