/*
 * Declares the callbacks a download implementation receives over a record's life. They cover
 * session load and clear with the record DAO and save path, state changes such as pause, resume,
 * wait, cancel and delete, and connection details. They also cover progress counts, zero-speed
 * detection and stop, and post-download checks. Race and IP-request timing results arrive with a
 * target time, elapsed time and domain.
 */
package download.plugin;

import app.race.result.RaceResult;
import app.race.result.SegmentStatusInfo;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface;
import download.apollo.ZeroSpeedDetailInfo;
import download.records.DownloadRecordDao;

import java.util.HashSet;

public interface DownloadEventHandler {

    /**
     * Session load and clear take the same DAO and save path, so one implementation can share
     * setup and teardown logic.
     */
    void onSessionLoad(DownloadRecordDao downloadRecordDao, String savePath);

    void onSegmentStatus(SegmentStatusInfo segmentStatusInfo);

    void onFailure(FileDownloadRecord fileDownloadRecord, int resultCode, String message, String cookies);

    void onCompleted(FileDownloadRecord fileDownloadRecord);

    void onRetry(FileDownloadRecord fileDownloadRecord);

    void onPaused(FileDownloadRecord fileDownloadRecord);

    void onResumed(FileDownloadRecord fileDownloadRecord);

    void onWaiting(FileDownloadRecord fileDownloadRecord);

    void onCanceled(FileDownloadRecord fileDownloadRecord);

    void onDeleted(FileDownloadRecord fileDownloadRecord);

    void onConnect(FileDownloadRecord fileDownloadRecord, boolean acceptRanges, int resultCode, String contentRange);

    void onSessionClear(DownloadRecordDao downloadRecordDao, String savePath);

    void onDownloaderProgress(IFileDownloadInterface downloader, FileDownloadRecord fileDownloadRecord, long countLength, long downloadLength);

    void onZeroSpeed(FileDownloadRecord fileDownloadRecord, int total, HashSet<String> infos, ZeroSpeedDetailInfo zeroSpeedDetailInfo, long speed);

    void onZeroSpeedStop(FileDownloadRecord fileDownloadRecord, int resultCode, HashSet<String> infos, ZeroSpeedDetailInfo detailInfo, long speed);

    void onFinishCheck(FileDownloadRecord fileDownloadRecord, boolean dispatcherEnable, boolean append, int resultCode, String fName);

    /**
     * This is the only callback that returns a value, so every implementer must decide what to
     * answer for a given result code and file name.
     */
    boolean onCheck(FileDownloadRecord fileDownloadRecord, int resultCode, String fName);

    void onUrl(String newUrl);

    void onCode(int resultCode);

    /**
     * onRaceFinish, onIpRequest and onIpResult take identical parameters, so an implementation can
     * route all three through one handler.
     */
    void onRaceFinish(FileDownloadRecord fileDownloadRecord, long targetTime, long passTime, String domain, RaceResult.IpRequestResult result);

    void onStateChanged(FileDownloadRecord.State state, FileDownloadRecord fileDownloadRecord);

    void onRaceResult(FileDownloadRecord fileDownloadRecord, RaceResult raceResult, String cookies);

    void onIpRequest(FileDownloadRecord fileDownloadRecord, long targetTime, long passTime, String domain, RaceResult.IpRequestResult result);

    void onIpResult(FileDownloadRecord fileDownloadRecord, long targetTime, long passTime, String domain, RaceResult.IpRequestResult result);
}
