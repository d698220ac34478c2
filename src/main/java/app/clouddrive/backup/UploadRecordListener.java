/*
 * Callbacks for the lifecycle of one upload record: start, progress, success, cancel and errors.
 * onStatusChanged alone receives only a status code, with no record.
 */
package app.clouddrive.backup;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public interface UploadRecordListener {
    void onCancel(FileUploadRecord record);

    void onProgress(FileUploadRecord record, long uploadedBytes, long totalBytes);

    void onRetryError(FileUploadRecord record, int errorCode, String message);

    void onStart(FileUploadRecord record);

    void onStatusChanged(int status);

    void onSuccess(FileUploadRecord record);

    void onUploadError(FileUploadRecord record, int status, String message);
}
