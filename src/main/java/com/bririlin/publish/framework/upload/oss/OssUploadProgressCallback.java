/*
 * Carries the uploader, the shared progress array, the file path and the channel id for the OkHttp
 * body's progress. The path is stored in contentType and the channel id in fileKey.
 */
package com.bririlin.publish.framework.upload.oss;

/**
 * OSS 上传进度回调封装。
 */
class OssUploadProgressCallback implements ProgressRequestBody.ProgressListener {
    final OssHttpUploader uploadTask;
    final float[] transform;
    final String contentType;
    final String fileKey;

    OssUploadProgressCallback(OssHttpUploader uploaderHolder, float[] progress, String path, String taskId) {
        this.uploadTask = uploaderHolder;
        this.transform = progress;
        this.contentType = path;
        this.fileKey = taskId;
    }
}
