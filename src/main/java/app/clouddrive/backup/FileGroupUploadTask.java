/*
 * Turns a list of local files into upload records for one target directory and hands them to the
 * upload service in a single batch once that service is ready. Each record gets a fresh random
 * UUID as its id, meta info holding only the directory name, and the task's upload mode. Group id,
 * report and source tag are set only when they are present. When there is no account token,
 * nothing is queued.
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

public final class FileGroupUploadTask implements UploadServiceManager.ServiceReadyCallback {

    /**
     * Raw list read as File elements; any other element type makes the cast throw, and the whole
     * batch is then dropped.
     */
    public final List files;
    public final String dirName;
    public final int uploadMode;
    public final String groupId;
    public final JSONObject report;
    public final String fromWhere;

    public FileGroupUploadTask(List files, String dirName, int uploadMode, String groupId, JSONObject report, String fromWhere) {
        this.files = files;
        this.dirName = dirName;
        this.uploadMode = uploadMode;
        this.groupId = groupId;
        this.report = report;
        this.fromWhere = fromWhere;
    }

    @Override
    public final void onServiceReady(IFileUploadManager service) {
        List fileList = this.files;
        String dir = this.dirName;
        int uploadMode = this.uploadMode;
        String groupId = this.groupId;
        String fromWhere = this.fromWhere;
        // A null or empty token skips the batch entirely, so no records are built or saved.
        String accountToken = CloudDriveHelper.getAccountToken();
        if (!TextUtils.isEmpty(accountToken)) {
            try {
                ArrayList<FileUploadRecord> records = new ArrayList<>();
                for (File file : (List<File>) fileList) {
                    FileUploadRecord fileUploadRecord = new FileUploadRecord();
                    fileUploadRecord.setRecordId(UUID.randomUUID().toString());
                    fileUploadRecord.setFilePath(file.getPath());
                    JSONObject object = new JSONObject();
                    object.put("dir_name", dir);
                    fileUploadRecord.setMetaInfo(object);
                    fileUploadRecord.setUploadMode(uploadMode);
                    if (!TextUtils.isEmpty(groupId)) {
                        fileUploadRecord.setUploadGroupId(groupId);
                    }
                    JSONObject report = this.report;
                    if (report != null) {
                        fileUploadRecord.setReport(report);
                    }
                    if (!TextUtils.isEmpty(fromWhere)) {
                        fileUploadRecord.setFromWhere(fromWhere);
                    }
                    records.add(fileUploadRecord);
                }
                // saveRecords sits inside the try, so an exception it throws is swallowed too; an
                // empty file list still leads to one call with an empty record list.
                service.saveRecords(accountToken, records);
            } catch (Exception e) {
                // failures while building the records are ignored
            }
        }
    }
}
