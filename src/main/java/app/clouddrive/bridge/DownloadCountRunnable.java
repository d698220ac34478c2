/*
 * Counts the download records of one session grouped by record state and replies to Flutter with a
 * map from state code to count. The query groups on record_state, so it returns one row per state
 * with its count. A query failure is only logged; the reply, possibly only partly filled, is still
 * posted from finally, so the caller is always answered.
 */
package app.clouddrive.bridge;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DownloadCountRunnable implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;

    public DownloadCountRunnable(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        String sessionId = this.sessionId;
        MethodChannel.Result result = this.result;
        HashMap countMap = new HashMap<>();
        try {
            ArrayList<Map<String, Object>> lst = (ArrayList) FileDownloadManager.getInstance().getRecordStore()
                    .queryRecordMaps(new String[]{"record_state", "count(1) as count"}, "session_id = ?",
                            new String[]{sessionId}, "record_state", null, null);
            if (!lst.isEmpty()) {
                // paused and suspended records are reported together under the paused state
                long pausedCount = 0;
                for (Map<String, Object> map : lst) {
                    // Both columns are read as Long, and the state is narrowed to int for
                    // parseFrom.
                    FileDownloadRecord.State state = FileDownloadRecord.State.parseFrom((int) ((Long) map.get("record_state")).longValue());
                    long count = (Long) map.get("count");
                    if (state == FileDownloadRecord.State.Pause || state == FileDownloadRecord.State.Suspend) {
                        pausedCount += count;
                    } else {
                        countMap.put(state.code(), count);
                    }
                }
                // Written after the loop so it holds the merged total. Example: rows Pause 3 and
                // Suspend 2 give a single Pause entry of 5. It is added, as 0 if needed, whenever
                // any row exists, while an empty query result gives an empty map.
                countMap.put(FileDownloadRecord.State.Pause.code(), Long.valueOf(pausedCount));
            }
        } catch (Exception e) {
            ULog.e("CloudDrivePlugin", "getDownloadCountOfState error: " + e.getMessage());
        } finally {
            ThreadManager.post(2, () -> result.success(countMap));
        }
    }
}
