package uploadplugin;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadSource;

/**
 * Turns an upload record into the source its bytes are read from; prepare runs before the
 * source is created.
 */
public interface UploadSourceProvider {

    void prepare(FileUploadRecord fileUploadRecord);

    UploadSource createUploadSource(FileUploadRecord fileUploadRecord);
}
