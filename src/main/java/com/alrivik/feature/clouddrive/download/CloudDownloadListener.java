/*
 * Receives download-session callbacks as a SessionCallback stub and turns each record event into
 * JSON for the web layer, the CloudDriveDownloader singleton and the notification registry.
 * updateProgress, pauseRecord, prepareRecord, refreshRecord and reportError send their JSON
 * through notifyWeb, which fans it out to three sinks. The other record callbacks dispatch a
 * status JS event directly. A per-session DownloadSpeedTracker holds live speeds: progress
 * callbacks feed it, while pause, error, delete and session-suspend callbacks remove entries so
 * the summed speed sent to the web drops. Speed events are throttled to about one per second by
 * time fields shared between updateProgress, prepareRecord and reportSpeed.
 */
package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.SessionCallback;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.folder.FolderDownloader;
import com.alrivik.feature.clouddrive.download.folder.FolderDownloaderManager;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.notification.DownloadTaskRegistry;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.ucweb.common.util.thread.ThreadManager;

import clouddownload3.DownloadRecordMapper;
import message.EventDispatcher;
import message.MessageIds;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDownloadListener extends SessionCallback.SessionCallbackStub {

    /**
     * Keys every DownloadSpeedTracker call made by this listener and tags the session log lines.
     */
    private final String sessionId;
    /**
     * Ids removed through setTaskEnabled, which updateProgress then ignores; this class only adds
     * to the set and never removes from it. CopyOnWriteArraySet lets callbacks read and add
     * without extra locking.
     */
    private final Set<String> deletedRecordIds = new CopyOnWriteArraySet<>();

    public CloudDownloadListener(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void listRecords(List<FileDownloadRecord> list, int i, int i1) throws RemoteException {
    }

    /**
     * Returns the tracked speed of the record in this session. It gives 0 for a null or empty id
     * or when the tracker has no entry, and loadRecord uses it for its speed field.
     */
    @Override
    public long getContentLength(String recordId) throws RemoteException {
        if (TextUtils.isEmpty(recordId)) {
            return 0L;
        }
        DownloadSpeedTracker.SpeedRecord speedRecord;
        speedRecord = DownloadSpeedTracker.INSTANCE.getRecord(sessionId, recordId);
        if (speedRecord != null) {
            return speedRecord.getSpeed();
        }
        return 0;
    }

    /**
     * Only folder records are handled. They get a FolderDownloader, looked up or created by s and
     * the record id, and it is given this listener and the record store before its session is
     * started.
     */
    @Override
    public void setFilePath(FileDownloadRecord record, String s) {
        if (!record.isFolder()) {
            return;
        }
        FolderDownloader downloader = FolderDownloaderManager.getInstance()
                .getOrCreateWithRecord(s, record.getRecordId(), record);
        downloader.setDependencies(this, FileDownloadManager.getInstance().getRecordStore());
        downloader.startSession();
    }

    @Override
    public void setWifiOnly(boolean arg0) throws RemoteException {
        // no-op
    }

    @Override
    public void updateProgress(FileDownloadRecord record, long total, long currentSize) throws RemoteException {
        // Progress for a record deleted via setTaskEnabled is dropped before it can touch the
        // tracker or reach the web.
        if (deletedRecordIds.contains(record.getRecordId())) {
            return;
        }
        // updateSpeed gets the total and the record's create time. A null result means the tracker
        // has no entry for the record, and the event then passes only when total >= currentSize.
        DownloadSpeedTracker.SpeedRecord speedRecord = DownloadSpeedTracker.INSTANCE.updateSpeed(
                sessionId, record.getRecordId(), total, record.getCreateTime());
        // ignore unknown record that is not finished yet
        if (speedRecord == null && total < currentSize) return;
        JSONObject data = DownloadRecordMapper.INSTANCE.toJson(record);
        notifyWeb(data);
        CloudDriveDownloader.InstanceHolder.getInstance().onRecordCompleted(record, data);
        long uptime = SystemClock.uptimeMillis();
        // With the last report at 5000 ms, a call at 5800 ms skips and one at 6200 ms reports. The
        // initial -1 lets the first call through.
        if (uptime - lastSpeedReportTime > 1000) {
            reportSpeed(record, uptime);
        }
    }

    @Override
    public void resumeRecord(FileDownloadRecord record) throws RemoteException {
        JSONObject object = DownloadRecordMapper.INSTANCE.toJson(record);
        FlutterViewRegistry.getInstance().dispatchJsEvent(
                "onDownloadTaskStatusChanged", object.toString());
        ULog.i("q", "onFileScanStart， filename: " + record.getFileName());
    }

    @Override
    public void pauseRecord(FileDownloadRecord record) throws RemoteException {
        String recordId = record.getRecordId();
        // Removing the tracker entry first keeps the paused record out of later total-speed
        // reports.
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, recordId);
        JSONObject object = DownloadRecordMapper.INSTANCE.toJson(record);
        // The fixed fail code is put into the JSON before onRecordError so the downloader and the
        // web both see it. If put threw, onRecordError would be skipped, but notifyWeb still runs.
        try {
            object.put("fail_code", 91002);
            CloudDriveDownloader.InstanceHolder.getInstance().onRecordError(record, 91002, "", object);
        } catch (JSONException ignore) {
        }
        notifyWeb(object);
    }

    @Override
    public void prepareRecord(FileDownloadRecord record) throws RemoteException {
        JSONObject object = DownloadRecordMapper.INSTANCE.toJson(record);
        notifyWeb(object);
        CloudDriveDownloader.InstanceHolder.getInstance().onRecordProgress(record, object);

        // Runs only for records the tracker has no entry for: their total size builds up in
        // bytesSinceReport and is sent as a speed at most once per second. Example: a 300-byte
        // record at 5000 ms is the first call and is sent as 300. A 500-byte record at 5400 ms
        // stays pending until a call after 6000 ms, which sends 500 plus that record's size.
        if (!DownloadSpeedTracker.INSTANCE.hasRecord(sessionId, record.getRecordId())) {
            long uptime = SystemClock.uptimeMillis();
            bytesSinceReport += record.getTotalSize();
            if (uptime - lastProgressReportTime > 1000) {
                lastProgressReportTime = uptime;
                try {
                    JSONObject speed = new JSONObject();
                    speed.put("speed", bytesSinceReport);
                    speed.put("acc_range", record.getMetaInfo().optString("acc_range"));
                    FlutterViewRegistry.getInstance().dispatchJsEvent(
                            "onDownloadTaskSpeedChanged", speed.toString());
                    // The reset happens only after a successful dispatch, so after a JSON failure
                    // the bytes carry into the next report.
                    bytesSinceReport = 0;
                } catch (JSONException ignore) {
                }
            }
        }
        // The entry is removed in every case, so after this callback the record no longer counts
        // in getTotalSpeed.
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());
        EventDispatcher.getInstance().sendMessage(MessageIds.DOWNLOAD_RECORD_MESSAGE, 0, 0, record);
    }

    @Override
    public void loadRecord(long state, FileDownloadRecord record) throws RemoteException {
        // The state value goes out as download_progress together with the tracked speed. If the
        // JSON puts fail, the record JSON is still dispatched without them.
        JSONObject data = DownloadRecordMapper.INSTANCE.toJson(record);
        long speed = getContentLength(record.getRecordId());
        try {
            data.put("download_progress", state);
            data.put("speed", speed);
        } catch (JSONException ignore) {

        }
        FlutterViewRegistry.getInstance().dispatchJsEvent(
                "onDownloadTaskStatusChanged", data.toString());
    }

    @Override
    public void saveRecord(FileDownloadRecord record) throws RemoteException {
        JSONObject object = DownloadRecordMapper.INSTANCE.toJson(record);
        FlutterViewRegistry.getInstance().dispatchJsEvent(
                "onDownloadTaskStatusChanged", object.toString());
        ULog.i("q", "onFileScanFinish， filename: " + record.getFileName());
    }

    @Override
    public void refreshRecord(FileDownloadRecord record) throws RemoteException {
        ULog.i("q", "[" + sessionId + "][" + record.getRecordId() + "] onStateUpdate, record state: " + record.getState());
        JSONObject object = DownloadRecordMapper.INSTANCE.toJson(record);
        notifyWeb(object);
        CloudDriveDownloader.InstanceHolder.getInstance().onRecordStateChanged(record, object);
        // Pause and Suspend remove the record from the tracker before reportSpeed, so the reported
        // total already excludes it.
        if (record.getState() == FileDownloadRecord.State.Pause
                || record.getState() == FileDownloadRecord.State.Suspend) {
            DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, record.getRecordId());
            reportSpeed(record, SystemClock.uptimeMillis());
        }
    }

    @Override
    public void cancelRecord(FileDownloadRecord record) throws RemoteException {
        JSONObject object = DownloadRecordMapper.INSTANCE.toJson(record);
        FlutterViewRegistry.getInstance().dispatchJsEvent(
                "onDownloadTaskStatusChanged", object.toString());

    }

    @Override
    public void finishRecord(FileDownloadRecord record) throws RemoteException {
        JSONObject object = DownloadRecordMapper.INSTANCE.toJson(record);
        FlutterViewRegistry.getInstance().dispatchJsEvent(
                "onDownloadTaskStatusChanged", object.toString());
    }

    @Override
    public void reportError(FileDownloadRecord record, int errorCode, String errorMsg) throws RemoteException {
        String recordId = record.getRecordId();
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, recordId);
        JSONObject data = DownloadRecordMapper.INSTANCE.toJson(record);
        try {
            // SetRecordStateRunnable is only posted to ThreadManager, so the JSON, onRecordError
            // and notifyWeb below are not ordered after it runs.
            ThreadManager.post(new SetRecordStateRunnable(record, errorCode));
            data.put("fail_code", errorCode);
            data.put("fail_msg", errorMsg);
            CloudDriveDownloader.InstanceHolder.getInstance().onRecordError(record, errorCode, errorMsg, data);
        } catch (JSONException ignore) {

        }
        notifyWeb(data);
    }

    @Override
    public void notifyStatus(int sessionState) throws RemoteException {
        ULog.i("q", "[" + sessionId + "] onSessionStateChanged, sessionState: " + sessionState);
        CloudDriveDownloader.InstanceHolder.getInstance().onTaskCountChanged(sessionState);

        // session status
        JSONObject object = new JSONObject();
        try {
            object.put("session_state", sessionState);
        } catch (JSONException ignore) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent(
                "onDownloadSessionStatusChanged", object.toString());

        // Suspend and PauseAll clear the whole session from the tracker, then report the total
        // with a null record, so no acc_range is added. ResumeAll and KeepOn only resume the task
        // registry, and other states just log and notify.
        if (sessionState == FileDownloadSession.SessionState.Suspend.code()
                || sessionState == FileDownloadSession.SessionState.PauseAll.code()) {
            DownloadTaskRegistry.pauseAll();
            DownloadSpeedTracker.INSTANCE.clearSession(sessionId);
            long uptime = SystemClock.uptimeMillis();
            reportSpeed(null, uptime);
        } else if (sessionState == FileDownloadSession.SessionState.ResumeAll.code()
                || sessionState == FileDownloadSession.SessionState.KeepOn.code()) {
            DownloadTaskRegistry.resumeAll();
        }
    }

    /**
     * Treated as a delete whatever enabled is: the id leaves the tracker and is marked so later
     * updateProgress calls ignore it. enabled only decides whether the web gets
     * onDownloadSessionRecordDeleted.
     */
    @Override
    public void setTaskEnabled(String recordId, boolean enabled) throws RemoteException {
        CloudDriveDownloader.InstanceHolder.getInstance().onUserChanged(recordId);
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionId, recordId);
        deletedRecordIds.add(recordId);
        JSONObject object = new JSONObject();
        if (enabled) {
            try {
                object.put("record_id", recordId);
            } catch (JSONException ignore) {
            }
            FlutterViewRegistry.getInstance().dispatchJsEvent("onDownloadSessionRecordDeleted", object.toString());
        }
    }

    /**
     * Stamps lastSpeedReportTime, sums the session's tracked speeds and sends them as one speed
     * event. acc_range from the record's meta info is added only for a non-null record.
     */
    private void reportSpeed(FileDownloadRecord record, long currentTime) {
        lastSpeedReportTime = currentTime;
        long totalSpeed = DownloadSpeedTracker.INSTANCE.getTotalSpeed(sessionId);
        try {
            JSONObject object = new JSONObject();
            object.put("speed", totalSpeed);
            if (record != null) {
                object.put("acc_range", record.getMetaInfo().optString("acc_range"));
            }
            FlutterViewRegistry.getInstance().dispatchJsEvent(
                    "onDownloadTaskSpeedChanged", object.toString());
        } catch (JSONException ignore) {
        }
    }

    /**
     * Sends the same JSON string to up to three sinks: the task registry only when backup
     * notifications are enabled (state defaults to 0 when absent), then the MessageBus, then a
     * status-changed JS event.
     */
    private void notifyWeb(JSONObject object) {
        String jsonData = object.toString();
        int state = object.optInt("state");
        if (CloudDriveNotificationHelper.isBackupNotificationEnabled()) {
            DownloadTaskRegistry.updateState(object.optString("record_id"), state);
        }
        ULog.i("q", "notify to web:" + jsonData);
        MessageBus.getInstance().notifyOnSync(jsonData);
        FlutterViewRegistry.getInstance().dispatchJsEvent(
                "onDownloadTaskStatusChanged", jsonData);
    }

    /**
     * Uptimes of the last speed report and the last prepareRecord speed report, where -1 means
     * none yet. bytesSinceReport holds prepareRecord sizes not yet sent.
     */
    private long lastSpeedReportTime = -1, lastProgressReportTime = -1;
    private long bytesSinceReport = 0;

}
