/*
 * Queues uploads from (path, display name) pairs into one target directory, saving every built
 * record in a single batch when the upload service is ready and an account token exists. Pairs
 * with an empty path are skipped instead of failing the batch.
 */
package app.clouddrive.backup;

import android.text.TextUtils;
import android.util.Pair;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class FilePairUploadTask implements UploadServiceManager.ServiceReadyCallback {

    /**
     * Holds android.util.Pair items whose first is the file path and whose second is an optional
     * file name, both as strings.
     */
    public final List files;
    public final String dirName;
    public final int uploadMode;

    public FilePairUploadTask(List files, String dirName, int uploadMode) {
        this.files = files;
        this.dirName = dirName;
        this.uploadMode = uploadMode;
    }

    @Override
    public final void onServiceReady(IFileUploadManager service) {
        List fileList = this.files;
        String dir = this.dirName;
        int uploadMode = this.uploadMode;
        String accountToken = CloudDriveHelper.getAccountToken();
        if (!TextUtils.isEmpty(accountToken)) {
            try {
                ArrayList<FileUploadRecord> records = new ArrayList<>();
                for (Object item : fileList) {
                    String filePath = (String) ((Pair) item).first;
                    if (!TextUtils.isEmpty(filePath)) {
                        // Passing the path through File yields java.io.File's normalized form of
                        // it, e.g. with duplicate separators collapsed.
                        File file = new File(filePath);
                        FileUploadRecord fileUploadRecord = new FileUploadRecord();
                        fileUploadRecord.setRecordId(UUID.randomUUID().toString());
                        fileUploadRecord.setFilePath(file.getPath());
                        JSONObject object = new JSONObject();
                        object.put("dir_name", dir);
                        // file_name is added only for a non-empty second; e.g. ("/sdcard/a.jpg",
                        // "b.jpg") gives dir_name plus file_name "b.jpg", while ("/sdcard/a.jpg",
                        // null) gives dir_name alone.
                        if (!TextUtils.isEmpty((CharSequence) ((Pair) item).second)) {
                            object.put("file_name", ((Pair) item).second);
                        }
                        fileUploadRecord.setMetaInfo(object);
                        fileUploadRecord.setUploadMode(uploadMode);
                        records.add(fileUploadRecord);
                    }
                }
                service.saveRecords(accountToken, records);
            } catch (Exception e) {
                // failures while building the records are ignored
            }
        }
    }
}
