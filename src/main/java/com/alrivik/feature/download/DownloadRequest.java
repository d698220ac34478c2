package com.alrivik.feature.download;

/**
 * The download request as built by {@link Builder}.
 */
public class DownloadRequest extends DownloadTask2 {

    DownloadRequest(DownloadRequestBuilder builder) {
        super(builder);
    }

    public static class Builder extends DownloadRequestBuilder {
    }
}
