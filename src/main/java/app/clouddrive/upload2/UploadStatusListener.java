/*
 * Receives upload updates: state 0 success, 1 failure, 2 progress.
 */
package app.clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public interface UploadStatusListener {
    void onUploadStatus(int state, String msg, FileUploadRecord record, int code);
}
