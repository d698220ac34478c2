package com.veltatix.editor.common.asset.utils.downloader;

/**
 * Base observer with empty callbacks, so subclasses override only what they need.
 */
public class DownloadObserver<T> {

    /**
     * @param key      请求的Key
     * @param progress 进度
     * @param task     下载任务
     */
    public void onProgress(String key, int progress, DownloadManager.DownloadTask<T> task) {

    }

    /**
     * @param key  请求的Key
     * @param task 下载任务
     */
    public void onStart(String key, DownloadManager.DownloadTask<T> task) {

    }

    /**
     * @param key  请求的Key
     * @param task 下载任务
     */
    public void onError(String key, DownloadManager.DownloadTask<T> task) {

    }

    /**
     * @param key  请求的Key
     * @param task 下载任务
     */
    public void onSuccess(String key, DownloadManager.DownloadTask<T> task) {

    }
}
