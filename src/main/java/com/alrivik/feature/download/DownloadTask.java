package com.alrivik.feature.download;

/**
 * The download request under its shorter name; built with DownloadTask.DownloadRequestBuilder.
 */
public class DownloadTask extends DownloadTask2 {

    DownloadTask(DownloadRequestBuilder builder) {
        super(builder);
    }
}
