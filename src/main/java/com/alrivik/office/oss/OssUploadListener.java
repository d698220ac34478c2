/*
 * Holds the poster, the shared progress array, the file path and chid that uploadByOkHttp gives to
 * ProgressRequestBody as its progress listener.
 */
package com.alrivik.office.oss;

class OssUploadListener implements ProgressRequestBody.UploadProgressListener {

    final OfficeOssPoster uploader;
    final String filePath;
    final String chid;
    final float[] progress;

    OssUploadListener(OfficeOssPoster uploader, float[] progress, String filePath, String chid) {
        super();
        this.uploader = uploader;
        this.progress = progress;
        this.filePath = filePath;
        this.chid = chid;
    }

}
