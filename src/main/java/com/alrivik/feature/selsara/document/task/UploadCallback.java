/*
 * Per-task listener a DocUploadTask calls with its final result and, for local-file uploads, with
 * byte progress.
 */
package com.alrivik.feature.selsara.document.task;

public interface UploadCallback {
    void onFinish(boolean success, String filePath);

    /*
     * long类型的进度，因为进度是按字节数显示的，因此一般单位是字节数
     * */
    void onProgress(long uploaded, long total);
}
