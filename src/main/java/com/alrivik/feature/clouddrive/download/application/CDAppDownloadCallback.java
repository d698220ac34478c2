/*
 * Turns download events for one session into JSON messages for the web side. Record-level events
 * go through toJson and notifyWeb as "onDownloadTaskStatusChanged", and session-level state goes
 * out as "onDownloadSessionStatusChanged". DownloadSpeedTracker keeps per-record speed, keyed by
 * sessionName and record id. updateProgress feeds that speed, and prepare, pause, suspend, error
 * and task-disable events remove it. getContentLength reads it back. reportError maps the failure
 * to a fail code, hands that code to the service's setPriority on a worker thread, and then
 * reports it.
 */
package com.alrivik.feature.clouddrive.download.application;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.SessionCallback;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.download.DownloadSpeedTracker;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import app.file2.FileUtils3;

/**
 * Receives download events for one session, turns each record into JSON and dispatches it to the
 * web side through FlutterViewRegistry.
 */
public class CDAppDownloadCallback extends SessionCallback.SessionCallbackStub {

    /**
     * Key for this callback's entries in DownloadSpeedTracker; CDAppDownloadSession$1 passes the
     * "app" path here.
     */
    private final String sessionName;

    public CDAppDownloadCallback(String sessionName) {
        this.sessionName = sessionName;
    }

    /**
     * Serializes a download record into the JSON sent to the web side.
     * Suspended records and failures with code -10004 are reported as Pause,
     * with the reason in "pause_code".
     */
    public static JSONObject toJson(FileDownloadRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", record.getRecordId());
            // getString fails when "fid" is absent, unlike the optString calls. The catch below
            // then returns only the fields already put.
            json.put("fid", record.getMetaInfo().getString("fid"));
            json.put("source", record.getMetaInfo().optString("source"));
            json.put("file_name", record.getFileName());
            json.put("content_type", record.getContentType());
            json.put("md5", record.getMD5());
            json.put("parent_dir", record.getMetaInfo().optString("parent_dir"));
            // Joins directory and name, so "/sdcard/dl" and "a.mp4" give "/sdcard/dl/a.mp4".
            File ret = new File(record.getFilePath(), record.getFileName());
            json.put("file_path", ret.toString());
            json.put("total_size", record.getTotalSize());
            long createTime = record.getCreateTime();
            // Times are sent only when positive, so an unset value of 0 is omitted rather than
            // reported.
            if (createTime > 0) {
                json.put("create_time", createTime);
            }
            long finishTime = record.getFinishTime();
            if (finishTime > 0) {
                json.put("finish_time", finishTime);
            }
            json.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            json.put("downloaded_size", record.getDownloadedSize());
            json.put("acc_range", record.getMetaInfo().optString("acc_range"));
            FileDownloadRecord.State state = record.getState();
            // Pause gives pause_code 1. Suspend is reported as Pause, with code 4, 3 or 2 for
            // network state 3, 1 or 2; any other state leaves 0. Every non-paused state sends 0.
            int pause_code = 0;
            if (state == FileDownloadRecord.State.Pause) {
                pause_code = 1;
            } else if (state == FileDownloadRecord.State.Suspend) {
                state = FileDownloadRecord.State.Pause;
                int networkState = CloudDriveDownloadManager.getInstance().getNetworkState();
                if (networkState == 3) {
                    pause_code = 4;
                } else if (networkState == 1) {
                    pause_code = 3;
                } else if (networkState == 2) {
                    pause_code = 2;
                }
            }
            // A failure with code -10004 is shown as Pause with code 3, the same code a Suspend
            // gets under network state 1.
            if (state == FileDownloadRecord.State.Fail && record.getFailCode() == -10004) {
                state = FileDownloadRecord.State.Pause;
                pause_code = 3;
            }
            json.put("state", state.code());
            json.put("pause_code", pause_code);
            // Comes from meta info, not getFailCode(); reportError overwrites it with its mapped
            // code.
            json.put("fail_code", record.getMetaInfo().optInt("fail_code"));
            json.put("show_toast", record.getShowToastFlag());
        } catch (JSONException e) {
        }

        // After a JSONException the partly filled object is still returned and sent.
        return json;
    }

    private void notifyWeb(JSONObject json) {
        String jsonString = json.toString();
        ULog.i("CLOUD_DRIVE", "notify to web:" + jsonString);
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDownloadTaskStatusChanged", jsonString);
    }

    @Override
    public void prepareRecord(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        // Drops any earlier speed entry so a prepared record starts a fresh measurement.
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionName, fileDownloadRecord.getRecordId());
        notifyWeb(toJson(fileDownloadRecord));
    }

    @Override
    public void updateProgress(FileDownloadRecord fileDownloadRecord, long downloadSize, long totalSize) throws RemoteException {
        DownloadSpeedTracker.SpeedRecord speedRecord = DownloadSpeedTracker.INSTANCE.updateSpeed(sessionName, fileDownloadRecord.getRecordId(), downloadSize, fileDownloadRecord.getCreateTime());
        // Progress is sent only when the tracker returns a speed record, or when downloadSize has
        // reached totalSize, so the final update always gets out. If totalSize is -1, every update
        // passes, since any size is at least -1.
        if (speedRecord != null || downloadSize >= totalSize) {
            notifyWeb(toJson(fileDownloadRecord));
        }
    }

    @Override
    public void refreshRecord(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        // Paused or suspended records lose their speed entry, so getContentLength then returns 0
        // for them.
        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Pause || fileDownloadRecord.getState() == FileDownloadRecord.State.Suspend) {
            DownloadSpeedTracker.INSTANCE.removeRecord(sessionName, fileDownloadRecord.getRecordId());
        }
        notifyWeb(toJson(fileDownloadRecord));
    }

    @Override
    public void reportError(FileDownloadRecord fileDownloadRecord, int code, String msg) throws RemoteException {
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionName, fileDownloadRecord.getRecordId());
        JSONObject json = toJson(fileDownloadRecord);
        try {
            // Maps the failure code. No network gives -10004. Otherwise, if the file exists,
            // totalSize is known and the file is shorter, the code is -10007: for example, 500 of
            // 1000 bytes on disk gives -10007. Otherwise any code of 0 or below becomes -10006,
            // and positive codes pass through unchanged.
            if (!Network.isConnected()) {
                code = -10004;
            } else if (!TextUtils.isEmpty(fileDownloadRecord.getFilePath()) && (FileUtils3.getFileLength(new File(fileDownloadRecord.getFilePath(), fileDownloadRecord.getFileName()).getPath()) != -1) &&
                    fileDownloadRecord.getTotalSize() != -1 && FileUtils3.getFileLength(new File(fileDownloadRecord.getFilePath(), fileDownloadRecord.getFileName()).getPath()) < fileDownloadRecord.getTotalSize()) {
                code = -10007;
            } else if (code <= 0) {
                code = -10006;
            }
            // The session id is looked up again from the "app" path rather than taken from
            // sessionName.
            String sessionId = CloudDriveDownloadManager.getInstance().getPathByType("app");
            final int failCode = code;
            // getBinderBlocking and setPriority run on a ThreadManager worker, not on the callback
            // thread. A RemoteException there is dropped.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadServiceConnector.getInstance().getBinderBlocking().setPriority(sessionId, fileDownloadRecord.getRecordId(), failCode);
                    } catch (RemoteException e) {
                    }
                }
            });
            // Replaces the fail_code from toJson. If a put fails, the JSON from toJson is still
            // sent below.
            json.put("fail_code", code);
            json.put("fail_msg", msg);
        } catch (JSONException e) {
        }
        notifyWeb(json);
    }

    /**
     * Ignored by this callback.
     */
    @Override
    public void setWifiOnly(boolean b) throws RemoteException {

    }

    @Override
    public void notifyStatus(int sessionState) throws RemoteException {
        JSONObject json = new JSONObject();
        try {
            // Always reports the literal "app" as session_id, whatever sessionName holds.
            json.put("session_id", "app");
            json.put("session_state", sessionState);
        } catch (JSONException e) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDownloadSessionStatusChanged", json.toString());
    }

    @Override
    public void setTaskEnabled(String name, boolean enable) throws RemoteException {
        // The task name is used as the record id when removing the speed entry.
        DownloadSpeedTracker.INSTANCE.removeRecord(sessionName, name);
    }

    /**
     * This and the following record operations are empty; this callback only reacts to the events
     * handled above.
     */
    @Override
    public void finishRecord(FileDownloadRecord fileDownloadRecord) throws RemoteException {
    }

    @Override
    public void saveRecord(FileDownloadRecord fileDownloadRecord) throws RemoteException {
    }

    @Override
    public void listRecords(List<FileDownloadRecord> left, int offset, int limit) throws RemoteException {
    }

    @Override
    public void loadRecord(long recordId, FileDownloadRecord dst) throws RemoteException {
    }

    @Override
    public void pauseRecord(FileDownloadRecord fileDownloadRecord) throws RemoteException {
    }

    @Override
    public void cancelRecord(FileDownloadRecord fileDownloadRecord) throws RemoteException {
    }

    @Override
    public void resumeRecord(FileDownloadRecord fileDownloadRecord) throws RemoteException {

    }

    @Override
    public void setFilePath(FileDownloadRecord fileDownloadRecord, String filePath) throws RemoteException {

    }

    @Override
    public long getContentLength(String recordId) throws RemoteException {
        // Returns the tracked speed, not a byte length; an empty id or a missing entry gives 0.
        if (TextUtils.isEmpty(recordId)) {
            return 0;
        }
        DownloadSpeedTracker.SpeedRecord record = DownloadSpeedTracker.INSTANCE.getRecord(sessionName, recordId);
        return record != null ? record.getSpeed() : 0;
    }

}
