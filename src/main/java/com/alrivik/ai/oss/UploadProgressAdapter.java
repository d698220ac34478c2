/*
 * Forwards multipart upload progress from the OSS SDK to AuthorizationPoster as state 1, keeping
 * the latest fraction in an array shared with the uploader.
 */
package com.alrivik.ai.oss;

import oss.upload.OssProgressCallback;

class UploadProgressAdapter implements OssProgressCallback {
    final String filePath;
    final UploadProgressCallback listener;
    final AIOssTokenResponse tokenResponse;
    final float[] progressHolder;
    final AuthorizationPoster poster;

    UploadProgressAdapter(AuthorizationPoster poster, float[] progressHolder, String filePath,
                          AIOssTokenResponse tokenResponse, UploadProgressCallback listener) {
        this.poster = poster;
        this.progressHolder = progressHolder;
        this.filePath = filePath;
        this.tokenResponse = tokenResponse;
        this.listener = listener;
    }

    @Override
    public void onProgress(Object uploadRequest, long offset, long length) {
        // This is the fraction of bytes sent; for example, 524288 of 2097152 gives 0.25. The value
        // stored in progressHolder is what the failure path reports.
        float percent = (float) offset / (float) length;
        progressHolder[0] = percent;
        AuthorizationPoster.reportProgress(poster, filePath, percent, 1, tokenResponse, listener);
    }
}
