package app.zennobex;

import java.util.Map;

import app.race.result.SegmentStatusInfo;

/**
 * Receives what a submitted download task reports: status changes, renames, IP race and
 * switch-source events, zero speed and connection (segment) events.
 */
public interface DownloadCallback {
    void onDownloadStatus(ZennoBexRequest request, DownloadTaskState state);

    void onFileAutoRename(long reason, String newFileName, ZennoBexRequest request, DownloadTaskState state);

    void onIpRaceCallback(ZennoBexRequest request, DownloadTaskState state, long reason, String detail, Map<String, String> selectResultInfo);

    void onZeroSpeed(long reason, ZennoBexRequest request, DownloadTaskState state);

    void onSessionEvent(SegmentStatusInfo message);

    void onSuggestSwitchSource(ZennoBexRequest request, DownloadTaskState state, long reason);

    void onSwitchSourceCallback(ZennoBexRequest request, DownloadTaskState state, boolean result, long errorCode, String detail);
}
