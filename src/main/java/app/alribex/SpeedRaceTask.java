/*
 * Runs as a background step that reads how many bytes a download record has received so far and
 * passes that amount to the speed-race tracer.
 */
package app.alribex;

import app.download.speedrace.SpeedRaceTracer;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;

public final class SpeedRaceTask implements Runnable {
    public final FileDownloadRecord record;
    public final String tag;

    public SpeedRaceTask(FileDownloadRecord record, String tag) {
        this.record = record;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // Despite the variable's name, the value is the downloaded size looked up by the record's
        // session and record ids.
        long downloadSpeed = FileDownloadManager.getInstance().getDownloadedSize(record.getSessionId(), record.getRecordId());
        // A negative size is not traced, but it is still written to the log line below.
        if (downloadSpeed >= 0) {
            SpeedRaceTracer.INSTANCE.traceRaceAfter(this.record, downloadSpeed, tag);
        }
        ULog.i("CDDownloadSpeedGather", "onSpeedRaceAfter downloadSpeed is : " + downloadSpeed);
    }
}
