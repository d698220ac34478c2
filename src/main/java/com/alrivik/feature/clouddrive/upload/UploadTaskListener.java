/*
 * Receives upload-session callbacks from the upload service for one session tag and turns record
 * events into a JSON status published across the app. Per-record callbacks other than onCreated
 * first forward to the shared Uploader's listeners and update or drop the UploadSpeedTracker
 * entry. They then build the JSON with buildRecordJson and pass it to notifyUploadStatus, which
 * fans it out to Flutter, the event dispatcher, UploadListenerRegistry and MessageBus. Records
 * flagged to remove history also get a ReplaceUploadAction queued, and grouped records report a
 * stats event.
 */
package com.alrivik.feature.clouddrive.upload;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import message.EventDispatcher;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import app.stat4.StatEvent;
import app.clouddrive.backup.ReplaceUploadAction;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUtils;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.alrivik.feature.clouddrive.message.UploadModeGroups;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.notification.UploadTaskRegistry;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.ucweb.common.util.network.Network;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTaskListener extends SessionCallback.Stub {

    /**
     * Key under which this session's speed samples are stored in UploadSpeedTracker.
     */
    private final String uploadTag;

    public UploadTaskListener(String uploadTag) {
        this.uploadTag = uploadTag;
    }

    /**
     * When backup notifications are on, the registry update happens before the state-1 filter
     * below, so the registry sees every state.
     */
    private void notifyUploadStatus(JSONObject json) {
        String jsonText = json.toString();
        int state = json.optInt("state");
        // optInt yields 0 when buildRecordJson found no speed record, so a state-1 JSON without a
        // tracked speed is dropped after the registry update.
        int speed = json.optInt("speed");
        if (CloudDriveNotificationHelper.isBackupNotificationEnabled()) {
            UploadTaskRegistry.updateState(json.optString("record_id"), state);
        }
        // State 1 updates are only reported once they carry a speed
        if (state != 1 || speed > 0) {
            FlutterViewRegistry.getInstance().dispatchJsEvent("onUploadTaskStatusChanged", json.toString());
            EventDispatcher.getInstance().sendNotification(NotificationIds.UPLOAD_TASK_STATUS_CHANGED, 0, 0, json);
            HashMap hashMap = new HashMap();
            hashMap.put("event_name", "clouddrive.onUploadStateChange");
            hashMap.put("event_params", json);
            EventDispatcher.getInstance().sendMessage(MessageIds.BROADCAST_EVENT, 0, 0, hashMap);
            // Records whose history is removed are still broadcast above but skip
            // UploadListenerRegistry and MessageBus.
            if (!json.optBoolean("remove_history", false)) {
                UploadListenerRegistry.RegistryHolder.getInstance().notifyListeners("N_ON_UPLOAD_TASK_STATUS_CHANGED", json.toString());
                // Upload modes listed in UploadModeGroups.exportModes are announced as file
                // changes; any other mode is announced as a file move.
                if (UploadModeGroups.exportModes.contains(json.optInt("upload_mode"))) {
                    MessageBus.getInstance().notifyOnFileChanged(jsonText);
                } else {
                    MessageBus.getInstance().notifyOnFileMoved(jsonText);
                }
            }
        }
    }

    /**
     * Builds the status JSON shared by every callback. A JSONException stops filling and returns
     * the fields put so far instead of throwing.
     */
    public static JSONObject buildRecordJson(FileUploadRecord fileUploadRecord) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", fileUploadRecord.getRecordId());
            json.put("file_path", fileUploadRecord.getFilePath());
            json.put("file_uri", fileUploadRecord.getFileUri());
            String metaInfoItem = fileUploadRecord.getMetaInfoItem("file_name");
            if (TextUtils.isEmpty(metaInfoItem)) {
                // Without a stored meta name, the last path segment is used; for example
                // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                metaInfoItem = new File(fileUploadRecord.getFilePath()).getName();
            }
            json.put("file_name", metaInfoItem);
            json.put("cloud_file_name", fileUploadRecord.getMetaInfo().optString("cloud_file_name"));
            json.put("pdir_fid", fileUploadRecord.getMetaInfo().optString("pdir_fid"));
            // The two parts are joined without a separator, so parent_path "/docs/" and dir_name
            // "work" give "/docs/work", while an empty parent_path leaves just the dir name.
            json.put("parent_dir", fileUploadRecord.getMetaInfo().optString("parent_path") + fileUploadRecord.getMetaInfo().optString("dir_name"));
            json.put("source", fileUploadRecord.getMetaInfo().optString("source"));
            json.put("content_type", fileUploadRecord.getContentType());
            json.put("total_size", fileUploadRecord.getTotalSize());
            long createTime = fileUploadRecord.getCreateTime();
            // Non-positive times are treated as unset and omitted from the JSON.
            if (createTime > 0) {
                json.put("create_time", createTime);
            }
            long finishTime = fileUploadRecord.getFinishTime();
            if (finishTime > 0) {
                json.put("finish_time", finishTime);
            }
            // A user pause reports ByUser. A Suspend is reported as Pause, with a pause code
            // derived from the manager's upload status, and any other status keeps Default.
            FileUploadRecord.State state = fileUploadRecord.getState();
            Task.PauseCode pauseCode = Task.PauseCode.Default;
            FileUploadRecord.State pauseState = FileUploadRecord.State.Pause;
            if (state == pauseState) {
                pauseCode = Task.PauseCode.ByUser;
            } else if (state == FileUploadRecord.State.Suspend) {
                // Status 3 maps to NoScenePermission, 1 to NoNetwork and 2 to MobileNetwork;
                // startUploadSession in Uploader checks the same three values.
                int uploadStatus = CloudDriveUploadManager.SingletonHolder.getInstance().getUploadStatus();
                if (uploadStatus == 3) {
                    pauseCode = Task.PauseCode.NoScenePermission;
                } else if (uploadStatus == 1) {
                    pauseCode = Task.PauseCode.NoNetwork;
                } else if (uploadStatus == 2) {
                    pauseCode = Task.PauseCode.MobileNetwork;
                }
                state = pauseState;
            }
            if (state == FileUploadRecord.State.Fail) {
                int uploadStateCode = fileUploadRecord.getUploadStateCode();
                String fileUri = fileUploadRecord.getFileUri();
                // The fail code is derived from the uri when one is set and from the file path
                // otherwise, each combined with the record's upload state code.
                json.put("fail_code", !TextUtils.isEmpty(fileUri) ? CloudDriveUtils.getUriErrorCode(Uri.parse(fileUri), uploadStateCode) : CloudDriveUtils.getPathErrorCode(fileUploadRecord.getFilePath(), uploadStateCode));
            }
            // This is written after the Suspend mapping, so the JSON never carries the Suspend
            // code.
            json.put("state", state.code());
            json.put("pause_code", pauseCode.code());
            json.put("md5", fileUploadRecord.getMD5());
            json.put("sha1", fileUploadRecord.getSHA1());
            json.put("fid", fileUploadRecord.getMetaInfo().optString("fid"));
            json.put("thumbnail", fileUploadRecord.getMetaInfo().optString("thumbnail"));
            json.put("uploaded_size", fileUploadRecord.getUploadedSize());
            json.put("acc_range", fileUploadRecord.getMetaInfo().optString("acc_range"));
            json.put("upload_info", fileUploadRecord.getMetaInfo().optString("upload_info"));
            json.put("cloud_note_url", fileUploadRecord.getMetaInfo().optString("cloud_note_url"));
            json.put("l_shot_at", fileUploadRecord.getMetaInfo().optString("l_shot_at"));
            json.put("show_toast", fileUploadRecord.getShowToastFlag());
            json.put("upload_mode", fileUploadRecord.getUploadMode());
            json.put("remove_history", fileUploadRecord.needRemoveHistory());
            json.put("suggest_member_type", fileUploadRecord.getMetaInfoItem("suggest_member_type"));
            if (fileUploadRecord.getMetaInfo().has("file_struct")) {
                json.put("file_struct", fileUploadRecord.getMetaInfo().optJSONObject("file_struct"));
            }
            json.put("relat_fid", fileUploadRecord.getMetaInfo().optString("relat_fid"));
            json.put("session_id", fileUploadRecord.getSessionId());
            json.put("group_id", fileUploadRecord.getMetaInfo().optString("group_id"));
            if (!TextUtils.isEmpty(fileUploadRecord.getScene())) {
                json.put("scene", fileUploadRecord.getScene());
            }
            // Speed is looked up by the record's session id; when there is no sample, the speed
            // key is absent.
            UploadSpeedTracker.SpeedRecord record = UploadSpeedTracker.INSTANCE.getRecord(fileUploadRecord.getSessionId(), fileUploadRecord.getRecordId());
            if (record != null) {
                json.put("speed", record.getSpeed());
            }
        } catch (JSONException unused) {
        }
        return json;
    }

    /**
     * Maps a raw error to the code published as fail_code. 90012 and 90013 pass through even
     * offline. Otherwise, being offline gives -10004, a positive code passes through, and zero or
     * negative gives -10006. For example, 500 offline gives -10004 and 0 online gives -10006.
     */
    private int resolveFailCode(int errorCode) {
        if (errorCode == 90012 || errorCode == 90013) {
            return errorCode;
        }
        if (!Network.isConnected()) {
            return -10004;
        }
        return errorCode > 0 ? errorCode : -10006;
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onCreated(FileUploadRecord fileUploadRecord) throws RemoteException {
        // Records the size already uploaded under this session's tag before any progress arrives.
        UploadSpeedTracker.INSTANCE.updateSpeed(this.uploadTag, fileUploadRecord.getRecordId(), fileUploadRecord.getUploadedSize());
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onStateChanged(int sessionState) throws RemoteException {
        // Session state is forwarded to Uploader listeners and to Flutter as a session_state JSON
        // before the notification registry is paused or resumed.
        Uploader.UploaderHolder.getInstance().onStatusChanged(sessionState);
        JSONObject json = new JSONObject();
        try {
            json.put("session_state", sessionState);
        } catch (JSONException unused) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onUploadSessionStatusChange", json.toString());
        // PauseAll and Suspend both pause every registry entry, and ResumeAll and KeepOn both
        // resume them; any other state changes nothing there.
        if (sessionState == FileUploadSession.SessionState.PauseAll.code() || sessionState == FileUploadSession.SessionState.Suspend.code()) {
            UploadTaskRegistry.pauseAll();
        } else if (sessionState == FileUploadSession.SessionState.ResumeAll.code() || sessionState == FileUploadSession.SessionState.KeepOn.code()) {
            UploadTaskRegistry.resumeAll();
        }
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onWarning(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
        ULog.i("CLOUD_DRIVE_Upload", "onFailure:" + errorCode + "," + errorMsg + "," + fileUploadRecord);
        Uploader.UploaderHolder.getInstance().onUploadError(fileUploadRecord, errorCode, errorMsg);
        UploadSpeedTracker.INSTANCE.removeRecord(this.uploadTag, fileUploadRecord.getRecordId());
        JSONObject recordJson = buildRecordJson(fileUploadRecord);
        try {
            recordJson.put("fail_code", resolveFailCode(errorCode));
            recordJson.put("fail_msg", errorMsg);
        } catch (JSONException unused) {
        }
        notifyUploadStatus(recordJson);
        if (fileUploadRecord.needRemoveHistory()) {
            // Queued through runWhenConnected, so it runs once the service is bound, possibly
            // after this callback has returned.
            UploadServiceManager.getInstance().runWhenConnected(new ReplaceUploadAction(fileUploadRecord.getRecordId()));
        }
        // Only grouped uploads report the stats event, with the send result marked local_fail.
        if (!TextUtils.isEmpty(fileUploadRecord.getGroupId())) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("fid", fileUploadRecord.getFid());
            hashMap.put("file_path", fileUploadRecord.getFilePath());
            hashMap.put("fail_code", String.valueOf(resolveFailCode(errorCode)));
            hashMap.put("fail_msg", errorMsg);
            hashMap.put("send_result", "local_fail");
            StatEvent statEvent = CloudDriveStats.buildStatKey("news_upass_send", "0", "0");
            // buildStatKey can return null, in which case nothing is reported.
            if (statEvent != null) {
                CloudDriveStats.statCustomEvent(statEvent, "unknown", hashMap);
            }
        }
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onStarted(FileUploadRecord fileUploadRecord) throws RemoteException {
        Uploader.UploaderHolder.getInstance().onStart(fileUploadRecord);
        // A new start discards any earlier speed sample for the record, so speed is not carried
        // over from a previous run.
        UploadSpeedTracker.INSTANCE.removeRecord(this.uploadTag, fileUploadRecord.getRecordId());
        notifyUploadStatus(buildRecordJson(fileUploadRecord));
        if (fileUploadRecord.needRemoveHistory()) {
            UploadServiceManager.getInstance().runWhenConnected(new ReplaceUploadAction(fileUploadRecord.getRecordId()));
        }
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onCompleted(FileUploadRecord fileUploadRecord) throws RemoteException {
        ULog.i("CLOUD_DRIVE_Upload", "onSuccess:" + fileUploadRecord);
        Uploader.UploaderHolder.getInstance().onSuccess(fileUploadRecord);
        UploadSpeedTracker.INSTANCE.removeRecord(this.uploadTag, fileUploadRecord.getRecordId());
        notifyUploadStatus(buildRecordJson(fileUploadRecord));
        if (fileUploadRecord.needRemoveHistory()) {
            UploadServiceManager.getInstance().runWhenConnected(new ReplaceUploadAction(fileUploadRecord.getRecordId()));
        }
        // Grouped uploads report local_succeed to the same stats event that onWarning uses.
        if (!TextUtils.isEmpty(fileUploadRecord.getGroupId())) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("from_where", "");
            hashMap.put("fid", fileUploadRecord.getFid());
            hashMap.put("send_result", "local_succeed");
            StatEvent statEvent = CloudDriveStats.buildStatKey("news_upass_send", "0", "0");
            if (statEvent != null) {
                CloudDriveStats.statCustomEvent(statEvent, "unknown", hashMap);
            }
        }
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onProgress(FileUploadRecord fileUploadRecord, long uploadedSize, long totalSize) throws RemoteException {
        Uploader.UploaderHolder.getInstance().onProgress(fileUploadRecord, uploadedSize, totalSize);
        // Status is published only when updateSpeed returns a record or the upload has reached its
        // total; for example, 100 of 100 bytes is always published.
        if (UploadSpeedTracker.INSTANCE.updateSpeed(this.uploadTag, fileUploadRecord.getRecordId(), uploadedSize) != null || uploadedSize >= totalSize) {
            notifyUploadStatus(buildRecordJson(fileUploadRecord));
        }
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onCancelled(FileUploadRecord fileUploadRecord) throws RemoteException {
        Uploader.UploaderHolder.getInstance().onCancel(fileUploadRecord);
        notifyUploadStatus(buildRecordJson(fileUploadRecord));
        // The speed sample is dropped only when the cancel leaves the record paused or suspended.
        if (fileUploadRecord.getState() == FileUploadRecord.State.Pause || fileUploadRecord.getState() == FileUploadRecord.State.Suspend) {
            UploadSpeedTracker.INSTANCE.removeRecord(this.uploadTag, fileUploadRecord.getRecordId());
        }
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onFailed(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
        // Reported to listeners as a retry error; fail_code and fail_msg are attached only when
        // the record is in the DeleteFail state.
        Uploader.UploaderHolder.getInstance().onRetryError(fileUploadRecord, errorCode, errorMsg);
        UploadSpeedTracker.INSTANCE.removeRecord(this.uploadTag, fileUploadRecord.getRecordId());
        JSONObject recordJson = buildRecordJson(fileUploadRecord);
        if (fileUploadRecord.getState() == FileUploadRecord.State.DeleteFail) {
            try {
                recordJson.put("fail_code", resolveFailCode(errorCode));
                recordJson.put("fail_msg", errorMsg);
            } catch (JSONException unused) {
            }
        }
        notifyUploadStatus(recordJson);
    }
}
