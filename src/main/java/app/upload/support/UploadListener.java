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

    default void onSuccess(FileUploadRecord record) {
        onUploadSuccess(record);
    }

    /**
     * One HTTP request of the upload ended; type tells the upload path (0 form, 1 part) and
     * duration is in milliseconds.
     */
    void onRequestFinished(FileUploadRecord record, OssResult response, int type, long duration);

    void onPartsUpdated(FileUploadRecord record, List<SinglePartResult> parts);

    /**
     * Records were deleted from the session; the callback hears how the service took it.
     */
    void notifyRecordsDeleted(List<FileUploadRecord> records, UploadRecordsCallback callback);

    /**
     * The session changed state as a whole; state is a FileUploadSession.SessionState code and
     * count the number of records it touched.
     */
    void notifyState(String session, int state, int count);

    /** One record left prevState (the record holds its new state). */
    void notifyRecordState(FileUploadRecord record, FileUploadRecord.State prevState);

    /**
     * Result of an operation on upload records.
     */
    interface UploadRecordsCallback {
        void onResult(boolean result, int code, String msg);
    }
}
