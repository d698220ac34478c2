/*
 * Receives the download service's callbacks for one folder session and turns them into JSON events
 * for Flutter through FlutterViewRegistry. Follow-up work for the FolderDownloader is posted
 * through ThreadManager. Record events are mapped with DownloadRecordMapper and pass through
 * notifyStatusChanged, which holds back frequent in-progress updates; scan and session events are
 * built by hand. Per-record speed samples live in DownloadSpeedTracker under this session id.
 * Entries are removed when a record is prepared, paused, fails or is disabled. Records disabled
 * through setTaskEnabled are kept in a set so their later progress is dropped.
 */
package com.alrivik.feature.clouddrive.download.folder;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.SessionCallback;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.download.DownloadSpeedTracker;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import clouddownload3.DownloadRecordMapper;

public class FolderDownloadSessionListener extends SessionCallback.SessionCallbackStub {
    private final String sessionId;
    private final FolderDownloadSessionHandler.FolderDownloadTaskCallback task;
    /**
     * Filled by setTaskEnabled; updateProgress drops every update for these ids. The copy-on-write
     * set lets adds and reads overlap without locks.
     */
    private final Set<String> ignoredRecordIds = new CopyOnWriteArraySet<>();
    /**
     * Uptime of the last progress post to the downloader; starting at -1 keeps the first check
     * from blocking.
     */
    private long lastProgressTime = -1;
    private long lastSpeedTime = -1;
    /**
     * Wall-clock time of the last dispatched event; starting at 0 lets the first in-progress event
     * through.
     */
    private long lastNotifyTime;
    private long downloadedBytes = 0;

    /**
     * Keeps only the session id and the callback; the second argument is not stored.
     */
    public FolderDownloadSessionListener(String str, String str2, FolderDownloadSessionHandler.FolderDownloadTaskCallback folderDownloadTaskCallback) {
        sessionId = str;
        task = folderDownloadTaskCallback;
    }

    /**
     * Every event is logged, but only some are dispatched. Example: a state-1 event 150 ms after
     * the last dispatch is dropped, while one 200 ms after goes out. Events in other states always
     * go out and restart the window, because lastNotifyTime is updated after every dispatch.
     */
    private void notifyStatusChanged(JSONObject jSONObject) {
        String jSONObject2 = jSONObject.toString();
        ULog.i("a", "notify: " + jSONObject2);
        // In-progress updates (state 1) are throttled to one per 200 ms
        if (jSONObject.optInt("state") == 1 && System.currentTimeMillis() - lastNotifyTime < 200) {
            return;
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onFolderDownloadTaskStatusChanged", jSONObject2);
        lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Dispatches the record's status, drops its speed entry and broadcasts MSG_RECORD_PREPARED
     * with the record as payload. It then posts onFileDownloadEnd with the session's total speed.
     */
    @Override
    public void prepareRecord(FileDownloadRecord record) throws RemoteException {
        DownloadRecordMapper recordMapper = DownloadRecordMapper.instance;
        notifyStatusChanged(recordMapper.toJson(record));
        boolean hasRecord = DownloadSpeedTracker.INSTANCE.hasRecord(sessionId, record.getRecordId());
        if (!hasRecord) {
            long uptimeMillis = SystemClock.uptimeMillis();
            downloadedBytes += record.getTotalSize();
            if (uptimeMillis - lastSpeedTime > 1000) {
                lastSpeedTime = uptimeMillis;
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("speed", downloadedBytes);
                    jSONObject.put("acc_range", record.getMetaInfo().optString("acc_range"));
                    downloadedBytes = 0;
                } catch (JSONException e) {
                }
            }
        }
        // Removed before getTotalSpeed is read, so the posted total is taken without this record's
        // entry.
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());
        message.EventDispatcher.getInstance().sendMessage(message.MessageIds.MSG_RECORD_PREPARED, 0, 0, record);
        long totalSpeed = DownloadSpeedTracker.INSTANCE.getTotalSpeed(sessionId);
        FolderDownloader taskCallback = (FolderDownloader) task;
        ThreadManager.post(() -> FolderDownloader.onFileDownloadEnd(taskCallback, totalSpeed, record));
    }

    @Override
    public void loadRecord(long j, FileDownloadRecord record) throws RemoteException {
    }

    /**
     * Dispatches the final status, then posts refreshAndNotify on ThreadManager.
     */
    @Override
    public void finishRecord(FileDownloadRecord record) throws RemoteException {
        notifyStatusChanged(DownloadRecordMapper.instance.toJson(record));
        FolderDownloader downloader = (FolderDownloader) task;
        ThreadManager.post(() -> FolderDownloader.refreshAndNotify(downloader));
    }

    /**
     * Tags the event with fail_code 91002 before dispatching. If the put throws, no status event
     * goes out for this pause, but the refresh is still posted.
     */
    @Override
    public void pauseRecord(FileDownloadRecord record) throws RemoteException {
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());
        JSONObject jSONObject = DownloadRecordMapper.instance.toJson(record);
        try {
            jSONObject.put("fail_code", 91002);
            notifyStatusChanged(jSONObject);
        } catch (JSONException e) {
            // ignore
        }
        FolderDownloader downloader = (FolderDownloader) task;
        ThreadManager.post(() -> FolderDownloader.refreshAndNotify(downloader));
    }

    /**
     * Only dispatches the status; no tracker or downloader work is done.
     */
    @Override
    public void cancelRecord(FileDownloadRecord record) throws RemoteException {
        notifyStatusChanged(DownloadRecordMapper.instance.toJson(record));
    }

    /**
     * Emits a SCANNING scan event carrying the running file count; the list and the second
     * argument are not read.
     */
    @Override
    public void listRecords(List<FileDownloadRecord> list, int i, int scanTotal) throws RemoteException {
        String str = sessionId;
        ULog.i("a", "onFileScanUpdate: [" + str + "], fileScanTotal: " + scanTotal);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("scan_state", FileScanState.SCANNING.getState());
            jSONObject.put("session_id", str);
            jSONObject.put("file_scan_total", scanTotal);
        } catch (JSONException e) {
            // ignore
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onFolderScanStatusChanged", jSONObject.toString());
    }

    /**
     * Emits a SCANNING scan event without a count; the record argument is not read, which is why
     * the handler can pass null.
     */
    @Override
    public void resumeRecord(FileDownloadRecord record) throws RemoteException {
        String str = sessionId;
        ULog.i("a", "onFileScanStart: [" + str + "]");
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("scan_state", FileScanState.SCANNING.getState());
            jSONObject.put("session_id", str);
        } catch (JSONException e) {
            // ignore
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onFolderScanStatusChanged", jSONObject.toString());
    }

    @Override
    public void refreshRecord(FileDownloadRecord record) throws RemoteException {
        // A paused or suspended record loses its speed entry before its status is dispatched and
        // syncState is posted.
        if (record.getState() == FileDownloadRecord.State.Pause || record.getState() == FileDownloadRecord.State.Suspend) {
            DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());
        }
        notifyStatusChanged(DownloadRecordMapper.instance.toJson(record));
        FolderDownloader downloader = (FolderDownloader) task;
        ThreadManager.post(() -> {
            FolderDownloader.syncState(downloader);
        });
    }

    @Override
    public void updateProgress(FileDownloadRecord record, long currentSize, long totalSize) throws RemoteException {
        if (ignoredRecordIds.contains(record.getRecordId())) {
            return;
        }
        // A null result from updateSpeed means no new speed sample. The update is then skipped
        // unless the record is complete, so the final progress is never lost.
        boolean noSpeedSample = DownloadSpeedTracker.INSTANCE.updateSpeed(sessionId, record.getRecordId(), currentSize, record.getCreateTime()) == null;
        if (noSpeedSample && currentSize < totalSize) {
            return;
        }
        notifyStatusChanged(DownloadRecordMapper.instance.toJson(record));
        long uptimeMillis = SystemClock.uptimeMillis();
        // Flutter gets every update that passed the checks above, subject to its own 200 ms limit.
        // The downloader's onDownloadRangeUpdate is posted at most once per 1000 ms of uptime.
        if (uptimeMillis - lastProgressTime > 1000) {
            lastProgressTime = uptimeMillis;
            long totalSpeed = DownloadSpeedTracker.INSTANCE.getTotalSpeed(sessionId);
            FolderDownloader downloader = (FolderDownloader) task;
            ThreadManager.post(() -> FolderDownloader.onDownloadRangeUpdate(downloader, totalSpeed, record));
        }
    }

    @Override
    public void setFilePath(FileDownloadRecord record, String str) throws RemoteException {
    }

    /**
     * setPriority is posted to ThreadManager with the error code as its value. The status is
     * dispatched in the calling thread, even if fail_code or fail_msg could not be added, and then
     * onErrorUpdate is posted.
     */
    @Override
    public void reportError(FileDownloadRecord record, int errorCode, String errorMessage) throws RemoteException {
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());
        JSONObject jSONObject = DownloadRecordMapper.instance.toJson(record);
        try {
            ThreadManager.post(() -> {
                try {
                    DownloadServiceConnector.getInstance().getBinderBlocking().setPriority(sessionId, record.getRecordId(), errorCode);
                } catch (RemoteException e) {
                    // ignore
                }
            });
            jSONObject.put("fail_code", errorCode);
            jSONObject.put("fail_msg", errorMessage);
        } catch (JSONException e) {
            // ignore
        }
        notifyStatusChanged(jSONObject);
        FolderDownloader downloader = (FolderDownloader) task;
        ThreadManager.post(() -> FolderDownloader.onErrorUpdate(downloader, errorCode, errorMessage));
    }

    /**
     * Drops the record's speed entry and ignores its later progress. The boolean is not read, so a
     * call with either value disables updates.
     */
    @Override
    public void setTaskEnabled(String recordId, boolean z) throws RemoteException {
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, recordId);
        ignoredRecordIds.add(recordId);
    }

    @Override
    public void saveRecord(FileDownloadRecord record) throws RemoteException {
    }

    /**
     * Reached through the handler's notifyScanEnd: true becomes SCAN_SUCCESS and false becomes
     * SCAN_FAIL in the scan event.
     */
    @Override
    public void setWifiOnly(boolean scanSucceeded) throws RemoteException {
        String str = sessionId;
        ULog.i("a", "onSessionScanEnd: [" + str + "]");
        JSONObject jSONObject = new JSONObject();
        try {
            FileScanState fileScanState = scanSucceeded ? FileScanState.SCAN_SUCCESS : FileScanState.SCAN_FAIL;
            jSONObject.put("scan_state", fileScanState.getState());
            jSONObject.put("session_id", str);
        } catch (JSONException e) {
            // ignore
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onFolderScanStatusChanged", jSONObject.toString());
    }

    /**
     * Returns the record's tracked speed. It returns 0 when the id is empty or no entry exists,
     * for example after pauseRecord or reportError removed it.
     */
    @Override
    public long getContentLength(String recordId) throws RemoteException {
        if (TextUtils.isEmpty(recordId)) {
            return 0L;
        }
        DownloadSpeedTracker.SpeedRecord record = DownloadSpeedTracker.INSTANCE.getRecord(sessionId, recordId);
        if (record != null) {
            return record.getSpeed();
        }
        return 0L;
    }

    @Override
    public void notifyStatus(int status) throws RemoteException {
        String str = sessionId;
        ULog.i("a", "onSessionStateChanged: [" + str + "] sessionState=" + status);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_state", status);
            jSONObject.put("session_id", str);
        } catch (JSONException e) {
            // ignore
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onFolderDownloadSessionStatusChanged", jSONObject.toString());
        FolderDownloader downloader = (FolderDownloader) task;
        // Every state is dispatched to Flutter, but the downloader's updateProgress is posted for
        // all states except ClearAll.
        if (status != FileDownloadSession.SessionState.ClearAll.code()) {
            ThreadManager.post(() -> FolderDownloader.updateProgress(downloader, status));
        }
    }
}
