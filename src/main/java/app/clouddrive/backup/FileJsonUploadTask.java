/*
 * Queues uploads for files whose meta info is supplied per file, pairing the two lists by index
 * and saving all records in one batch once the upload service is ready. Unlike the group task, no
 * directory name is added, and each meta object is passed through as given.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class FileJsonUploadTask implements UploadServiceManager.ServiceReadyCallback {

    public final List files;
    /**
     * Expected to hold a JSONObject at every index of files; e.g. files [a, b] with metaInfos [m0,
     * m1] gives a→m0 and b→m1.
     */
    public final List metaInfos;
    public final int uploadMode;

    public FileJsonUploadTask(List files, List metaInfos, int uploadMode) {
        this.files = files;
        this.metaInfos = metaInfos;
        this.uploadMode = uploadMode;
    }

    @Override
    public final void onServiceReady(IFileUploadManager service) {
        List fileList = this.files;
        List metaInfoList = this.metaInfos;
        int uploadMode = this.uploadMode;
        String accountToken = CloudDriveHelper.getAccountToken();
        if (!TextUtils.isEmpty(accountToken)) {
            try {
                ArrayList<FileUploadRecord> records = new ArrayList<>();
                for (int i = 0; i < fileList.size(); i++) {
                    FileUploadRecord fileUploadRecord = new FileUploadRecord();
                    fileUploadRecord.setRecordId(UUID.randomUUID().toString());
                    fileUploadRecord.setFilePath(((File) fileList.get(i)).getPath());
                    // A metaInfos list shorter than files throws IndexOutOfBoundsException here;
                    // it is caught below, so no record from the batch is saved.
                    fileUploadRecord.setMetaInfo((JSONObject) metaInfoList.get(i));
                    fileUploadRecord.setUploadMode(uploadMode);
                    records.add(fileUploadRecord);
                }
                service.saveRecords(accountToken, records);
            } catch (Exception e) {
                // failures while building the records are ignored
            }
        }
    }
}
