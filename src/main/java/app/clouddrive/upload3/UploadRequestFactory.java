/*
 * Builds the upload source for a record from either a content URI or a local file path. It also
 * supplies base versions of the prepare, mode-choice and pre-upload hooks, and these do nothing.
 */
package app.clouddrive.upload3;

import android.net.Uri;
import android.text.TextUtils;

import app.upload.file.LocalFileUploadSource;
import app.upload.file.UriUploadSource;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadSource;
import com.alrivik.feature.clouddrive.upload.UploadRecordUtil;

import java.io.File;

import com.uc.framework.fileupdown.upload.oss.OssUploadRequest;

import ey.CancelCheck;
import uploadplugin.UploadSourceProvider;

public class UploadRequestFactory implements UploadSourceProvider {
    @Override
    public void prepare(FileUploadRecord fileUploadRecord) {

    }

    /** Picks the transfer mode of a new record; the base keeps the record's mode. */
    public void chooseUploadMode(FileUploadRecord fileUploadRecord) {
    }

    /**
     * The pre-upload step of one record; true when the record was changed and must be saved. The
     * base has no pre step.
     */
    public boolean doUpload(OssUploadRequest uploadRequest, FileUploadRecord fileUploadRecord, CancelCheck cancelCheck) throws Exception {
        return false;
    }

    @Override
    public UploadSource createUploadSource(FileUploadRecord fileUploadRecord) {
        // A non-empty URI wins over the file path. The record is filled first so that its size,
        // name and modification time are set before they are copied onto the source.
        if (!TextUtils.isEmpty(fileUploadRecord.getFileUri())) {
            UploadRecordUtil.fillRecordInfo(fileUploadRecord);
            Uri uri = Uri.parse(fileUploadRecord.getFileUri());
            UriUploadSource uriUploadSource = new UriUploadSource(uri);
            uriUploadSource.setSize(fileUploadRecord.getTotalSize());
            uriUploadSource.setFileName(fileUploadRecord.getLocalFileName());
            uriUploadSource.setLastModified(fileUploadRecord.getLocalLastModified());
            return uriUploadSource;
        } else {
            String filePath = fileUploadRecord.getFilePath();
            LocalFileUploadSource localFile = new LocalFileUploadSource(new File(filePath));
            // Only a size not yet known (zero or less) is taken from the file, which also updates
            // the record in place.
            if (fileUploadRecord.getTotalSize() <= 0) {
                fileUploadRecord.setTotalSize(localFile.getLength());
            }
            localFile.setRecordId(fileUploadRecord.getRecordId());
            return localFile;
        }
    }
}
