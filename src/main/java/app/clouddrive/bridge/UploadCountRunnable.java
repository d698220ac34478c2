/*
 * Counts the upload records of one session grouped by record state and replies with a map from
 * state code to count. It works like the download counter but leaves out the three deleting
 * states. The grouped query yields one row per state. Errors are only logged, and the reply is
 * posted from finally, so it is always sent, possibly only partly filled.
 */
package app.clouddrive.bridge;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadManagerImpl;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class UploadCountRunnable implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;

    public UploadCountRunnable(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        String sessionId = this.sessionId;
        MethodChannel.Result result = this.result;
        HashMap map = new HashMap<>();
        try {
            ArrayList<Map<String, Object>> lst = (ArrayList) UploadManagerImpl.getInstance()
                    .queryRecordMaps(new String[]{"record_state", "count(1) as count"}, "session_id = ?",
                            new String[]{sessionId}, "record_state", null, null);
            if (!lst.isEmpty()) {
                // paused and suspended records are reported together under the paused state,
                // records being deleted are left out
                long pausedCount = 0;
                for (Map<String, Object> row : lst) {
                    FileUploadRecord.State state = FileUploadRecord.State.parseFrom((int) ((Long) row.get("record_state")).longValue());
                    // Both columns are read as Long, and the state is narrowed to int for
                    // parseFrom.
                    long count = (Long) row.get("count");
                    if (state == FileUploadRecord.State.Pause || state == FileUploadRecord.State.Suspend) {
                        pausedCount += count;
                    } else if (state != FileUploadRecord.State.Deleting && state != FileUploadRecord.State.Deleted && state != FileUploadRecord.State.DeleteFail) {
                        map.put(state.code(), count);
                    }
                }
                // Example: rows Uploaded 4, Pause 1, Suspend 2 and Deleted 5 give Uploaded 4 and
                // Pause 3, with the Deleted row dropped. Pause is added, as 0 if needed, whenever
                // the query returned rows.
                map.put(FileUploadRecord.State.Pause.code(), Long.valueOf(pausedCount));
            }
        } catch (Exception e) {
            ULog.e("CloudDrivePlugin", "getUploadCountOfState error: " + e.getMessage());
        } finally {
            ThreadManager.post(2, () -> result.success(map));
        }
    }
}
