/*
 * Once the upload service is ready, finds the upload records of one session in the ai_video scene
 * whose state is not Uploaded and deletes them through the service. It then posts a reply to the
 * Flutter caller through ThreadManager: true on success, or false if the query or the delete
 * throws.
 */
package app.clouddrive.bridge;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.framework.fileupdown.upload.UploadManagerImpl;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AiVideoRecordCleanupCallback implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;
    public final MethodChannel.Result result;

    public AiVideoRecordCleanupCallback(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void onServiceReady(IFileUploadManager borrowObject) {
        String sessionId = this.sessionId;
        MethodChannel.Result result = this.result;
        IFileUploadManager uploadManager = borrowObject;
        try {
            // The three selection arguments bind in order to the placeholders of the where clause
            // below: the session, the Uploaded state code the records must differ from, and the
            // scene.
            String[] selectionArgs = new String[]{sessionId, String.valueOf(FileUploadRecord.State.Uploaded.code()), "ai_video"};
            UploadManagerImpl databaseManager = UploadManagerImpl.getInstance();
            List list = databaseManager.queryRecordMaps(new String[]{"record_id"}, "session_id = ? AND record_state <> ? AND scene = ?", selectionArgs, null, null, null);
            ArrayList ids = new ArrayList();
            if (!list.isEmpty()) {
                for (Object rec : list) {
                    ids.add((String) ((Map) rec).get("record_id"));
                }
            }
            // Runs even when no record matched, in which case an empty id list is passed; the
            // false flag is passed through to deleteRecords unchanged.
            uploadManager.deleteRecords(sessionId, ids, false);
        } catch (Exception e) {
            ThreadManager.post(2, new ReplyFalseRunnable(result, false));
            return;
        } catch (Throwable th) {
            ThreadManager.post(2, new ReplyFalseRunnable(result, false));
            throw th;
        }
        ThreadManager.post(2, new ReplySuccessRunnable(result, true));
    }
}
