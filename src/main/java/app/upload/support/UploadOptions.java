package app.upload.support;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadSource;

/**
 * Options service an upload task is created with; the task keeps it for the upload's lifetime.
 */
public interface UploadOptions {

    /** Opens where the record's bytes are read from; null when the record names none. */
    UploadSource createSource(FileUploadRecord record);

    /** Hands the record the source made for it before its upload starts. */
    void attachSource(FileUploadRecord record);
}
