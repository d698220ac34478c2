/*
 * Callback for an offline voice download's status code and size progress.
 */
package com.alrivik.feature.audio.engine;

public interface IOfflineVoiceDownloadListener {

    void onDownloadStateChange(int status, long downloadedSize, long totalSize);
}
