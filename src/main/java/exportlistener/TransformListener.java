package exportlistener;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/**
 * Hears the upload state of an exported file: its status code and message, and, in the typed form, which kind of
 * upload reported it. Listeners that do not tell the kinds apart get the typed form as the plain one.
 */
public interface TransformListener {

    default void onUploadStatus(FileUploadRecord record, int status, String message) {
    }

    default void onUploadStatusWithType(FileUploadRecord record, int status, String message, int expandType) {
        onUploadStatus(record, status, message);
    }

    /** The upload of the exported file failed with the given code and message. */
    default void onUploadError(FileUploadRecord record, int code, String message) {
    }
}
