package app.clouddrive.bridge;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.framework.fileupdown.upload.UploadManagerImpl;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import upload.recordjson.UploadRecordJsonMapper;

/**
 * The query side of AiVideoRecordCleanupCallback: once the upload service is ready, collects the
 * session's AI video upload records that are not in the Uploaded state and replies with them as a
 * JSON string under "data" (the reply form of DownloadRecordListCallback).
 */
public final class BgdViewContract implements UploadServiceManager.ServiceReadyCallback {
    public final String sessionId;
    public final JSONObject jsonObject;
    public final MethodChannel.Result result;

    public BgdViewContract(String sessionId, JSONObject jsonObject, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.jsonObject = jsonObject;
        this.result = result;
    }

    @Override
    public final void onServiceReady(IFileUploadManager uploadManager) {
        try {
            String[] selectionArgs = new String[]{sessionId, String.valueOf(FileUploadRecord.State.Uploaded.code()), "ai_video"};
            List<Map<String, Object>> list = UploadManagerImpl.getInstance().queryRecordMaps(new String[]{"record_id"},
                    "session_id = ? AND record_state <> ? AND scene = ?", selectionArgs, null, null, null);
            JSONArray jsonArray = new JSONArray();
            if (list != null) {
                for (Map<String, Object> rec : list) {
                    FileUploadRecord record = uploadManager.getRecord(sessionId, (String) rec.get("record_id"));
                    if (record != null) {
                        jsonArray.put(UploadRecordJsonMapper.toJson(record));
                    }
                }
            }
            jsonObject.put("data", jsonArray);
        } catch (Exception e) {
            // whatever was built so far is still delivered
        }
        ThreadManager.post(2, new ReplyJsonRunnable(result, jsonObject));
    }
}
