package com.alrivik.feature.download;

/**
 * The download task manager under the name the update service casts it to.
 */
public class DownloadTaskManager extends TaskManager {
}
