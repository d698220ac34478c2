/*
 * Forwards a record-list request to the download service connector by wrapping every argument
 * unchanged in a DownloadRecordListCallback, whose onReady runs the query and sends the reply.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class DownloadRecordListRunnable implements Runnable {
    public final String sessionId;
    public final List recordIds;
    public final String parentFid;
    public final int limit;
    public final MethodChannel.Result result;

    public DownloadRecordListRunnable(String sessionId, List recordIds, String parentFid, int limit, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.recordIds = recordIds;
        this.parentFid = parentFid;
        this.limit = limit;
        this.result = result;
    }

    @Override
    public final void run() {
        // Nothing is replied here; the Flutter result is answered only from the callback.
        DownloadServiceConnector.getInstance().connect(new DownloadRecordListCallback(this.sessionId, this.recordIds, this.parentFid, this.limit, this.result));
    }
}
