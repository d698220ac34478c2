/*
 * Once the download service is ready, looks up the records of a session by record ids, parent fid
 * and limit, and maps each one to JSON through DownloadRecordMapper. It replies with a JSON string
 * of the form {"data": [...]}, posted through ThreadManager.
 */
package app.clouddrive.bridge;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import clouddownload3.DownloadRecordMapper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadRecordListCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final String sessionId;
    public final List recordIds;
    public final String parentFid;
    public final int limit;
    public final MethodChannel.Result result;

    public DownloadRecordListCallback(String sessionId, List recordIds, String parentFid, int limit, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.recordIds = recordIds;
        this.parentFid = parentFid;
        this.limit = limit;
        this.result = result;
    }

    @Override
    public final void onReady(FileDownloadManager2 borrowObject) {
        MethodChannel.Result result = this.result;
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty result still produces data as an empty array.
            List records = borrowObject.queryRecordsByKeys(sessionId, recordIds, parentFid, limit);
            JSONArray jsonArray = new JSONArray();
            if (records != null && !records.isEmpty()) {
                for (Object record : records) {
                    jsonArray.put(DownloadRecordMapper.instance.toJson((FileDownloadRecord) record));
                }
            }
            jsonObject.put("data", jsonArray);
        } catch (Exception e) {
            // whatever was built so far is still delivered
        } finally {
            // Built in finally so that a reply is always sent; if the query or the mapping throws
            // before data is set, the string is just {}.
            String jsonString = jsonObject.toString();
            ThreadManager.post(2, () -> result.success(jsonString));
        }
    }
}
