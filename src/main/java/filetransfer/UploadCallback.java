/*
 * Reports a finished upload: file info on success, or a code and message on failure.
 */
package filetransfer;

/**
 * 文件上传完成后的回调
 */
public interface UploadCallback {
    void onSuccess(FileUploadInfo uploadInfo);
    void onFail(int errorCode, String errorMessage);
}
