/*
 * Sets the name_space meta value of one download record and passes the record back to the
 * downloader, replying true on success and false if anything throws. The record is looked up by
 * the recordId argument, under the key passed in as sessionId.
 */
package app.clouddrive.bridge;

import android.util.Log;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class RecordNameSpaceUpdater implements Runnable {
    public final Map params;
    public final FileDownloadManager2 downloader;
    public final String sessionId;
    public final MethodChannel.Result result;

    public RecordNameSpaceUpdater(Map params, FileDownloadManager2 downloader, String sessionId, MethodChannel.Result result) {
        this.params = params;
        this.downloader = downloader;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        Map paramsValue = this.params;
        FileDownloadManager2 downloader = this.downloader;
        String token = this.sessionId;
        try {
            String recordId = (String) paramsValue.get("recordId");
            String nameSpace = (String) paramsValue.get("name_space");
            // A missing record is not an error: nothing is written and the reply is still true.
            FileDownloadRecord rec = downloader.queryRecord(token, recordId);
            if (rec != null) {
                // Changes the record's meta info object in place, then hands the whole record to
                // insertRecord.
                rec.getMetaInfo().put("name_space", nameSpace);
                downloader.insertRecord(token, rec);
            }
        } catch (Exception e2) {
            Log.e("RecordNameSpaceUpdater", "update name_space failed", e2);
            ThreadManager.post(2, new Runnable() {
                public final void run() {
                    // Failure is reported as a success reply carrying false, not as a channel
                    // error.
                    result.success(Boolean.FALSE);
                }
            });
            return;
        }
        // Reached on success; failure replies from the catch block, so the caller always gets a reply.
        ThreadManager.post(2, new ReplySuccessRunnable(result, true));
    }
}
