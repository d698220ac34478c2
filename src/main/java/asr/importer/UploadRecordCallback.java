/*
 * Saves one upload record under the current account's ASR session key once the upload service is
 * ready. The record id, file path, meta JSON and upload mode are captured at construction, copied
 * into a FileUploadRecord and sent as a one-item list.
 */
package asr.importer;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import java.util.ArrayList;

import org.json.JSONObject;

public final class UploadRecordCallback implements UploadServiceManager.ServiceReadyCallback {
    public final String recordId;
    public final String filePath;
    public final JSONObject extra;
    public final int uploadMode;

    public UploadRecordCallback(String recordId, String filePath, JSONObject extra, int uploadMode) {
        this.recordId = recordId;
        this.filePath = filePath;
        this.extra = extra;
        this.uploadMode = uploadMode;
    }

    @Override
    public final void onServiceReady(final IFileUploadManager uploader) {
        String recordId = this.recordId;
        String filePath = this.filePath;
        JSONObject extra = this.extra;
        int uploadMode = this.uploadMode;
        String sid = AsrUtils.getAsrSessionKey();
        // With no signed-in token the key is null and nothing is saved.
        if (TextUtils.isEmpty(sid)) return;

        try {
            ArrayList<FileUploadRecord> list = new ArrayList<>();
            FileUploadRecord record = new FileUploadRecord();
            record.setRecordId(recordId);
            record.setFilePath(filePath);
            record.setMetaInfo(extra);
            record.setUploadMode(uploadMode);
            list.add(record);
            // Any exception from saving is caught and dropped without logging.
            uploader.saveRecords(sid, list);
        } catch (Exception ignored) {}
    }
}
