package downloadcore;

import app.race.result.SegmentStatusInfo;

/**
 * What a download backend tells its session: status changes of a task and the state of its
 * connections (segments).
 */
public interface DownloadListener2 {
    void onDownloadStatus(int downloadStatus, int errorCode, String errorMessage, DownloadEventInfo info);

    void notifyRaceInfo(SegmentStatusInfo info);
}
