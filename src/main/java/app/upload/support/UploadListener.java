package app.upload.support;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.List;

import oss.OssResult;
import oss.SinglePartResult;

/**
 * Hears the steps of one record's upload: start, each finished request, part updates and success.
 */
public interface UploadListener {

    void onUploadStart(FileUploadRecord record);

    void onUploadSuccess(FileUploadRecord record);

    /**
     * One HTTP request of the upload ended; type tells the upload path (0 form, 1 part) and
     * duration is in milliseconds.
     */
    void onRequestFinished(FileUploadRecord record, OssResult response, int type, long duration);

    void onPartsUpdated(FileUploadRecord record, List<SinglePartResult> parts);

    /**
     * Result of an operation on upload records.
     */
    interface UploadRecordsCallback {
        void onResult(boolean result, int code, String msg);
    }
}
