/*
 * Reports a finished download: file info on success, or a code and message on failure.
 */
package filetransfer;

/**
 * 文件下载完成后的回调
 */
public interface DownloadCallback {
    void onSuccess(FileDownloadInfo downloadInfo);

    void onFail(int errorCode, String errorMessage);
}
