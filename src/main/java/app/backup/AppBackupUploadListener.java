/*
 * Relays upload-service callbacks for one backup session to the Flutter side and keeps per-record
 * speed data. Most record callbacks turn the FileUploadRecord into a CDBackupAppInfo through
 * CloudApkBackupManager and, when one comes back, send it as JSON in an "onAppBackupStatusChanged"
 * event. UploadSpeedTracker entries are keyed by this session id plus the record id and are
 * cleared when a record starts, completes, fails, warns, or is cancelled in a Pause or Suspend
 * state. A completed record also queues a RecordUploadStarter.
 */
package app.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.alrivik.feature.clouddrive.upload.UploadSpeedTracker;
import com.alrivik.feature.flutter.FlutterViewRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBackupUploadListener
extends SessionCallback.Stub {
    private final String sessionId;

    public AppBackupUploadListener(String string) {
        this.sessionId = string;
    }

    private void sendAppBackupStatus(CDBackupAppInfo cDBackupAppInfo) {
        String string = new JSONObject(cDBackupAppInfo.toMap()).toString();
        FlutterViewRegistry.getInstance().dispatchJsEvent("onAppBackupStatusChanged", string);
    }

    @Override
    public void onCancelled(FileUploadRecord fileUploadRecord) throws RemoteException {
        // Only Pause or Suspend states clear the speed entry; other cancelled states keep it, yet
        // the status is sent in both cases.
        if (fileUploadRecord.getState() == FileUploadRecord.State.Pause || fileUploadRecord.getState() == FileUploadRecord.State.Suspend) {
            UploadSpeedTracker.INSTANCE.removeRecord(this.sessionId, fileUploadRecord.getRecordId());
        }
        CDBackupAppInfo cDBackupAppInfo = CloudApkBackupManager.getInstance().updateByUploadRecord(fileUploadRecord);
        if (cDBackupAppInfo != null) {
            this.sendAppBackupStatus(cDBackupAppInfo);
        }
    }

    @Override
    public void onCompleted(FileUploadRecord fileUploadRecord) throws RemoteException {
        // Completion removes the app from the manager instead of updating it, and the removed info
        // is what gets sent.
        CDBackupAppInfo cDBackupAppInfo = CloudApkBackupManager.getInstance().removeByUploadRecord(fileUploadRecord);
        UploadSpeedTracker.INSTANCE.removeRecord(this.sessionId, fileUploadRecord.getRecordId());
        if (cDBackupAppInfo != null) {
            this.sendAppBackupStatus(cDBackupAppInfo);
        }
        String string = fileUploadRecord.getRecordId();
        UploadServiceManager.getInstance().runWhenConnected(new RecordUploadStarter(string));
    }

    @Override
    public void onCreated(FileUploadRecord fileUploadRecord) throws RemoteException {
        UploadSpeedTracker uploadSpeedTracker = UploadSpeedTracker.INSTANCE;
        String string = this.sessionId;
        String string2 = fileUploadRecord.getRecordId();
        // Seeds the tracker with the bytes already uploaded when the record is created.
        long l = fileUploadRecord.getUploadedSize();
        uploadSpeedTracker.updateSpeed(string, string2, l);
    }

    @Override
    public void onFailed(FileUploadRecord fileUploadRecord, int n, String string) throws RemoteException {
        // Failure only drops the speed entry; no status event is sent from here.
        UploadSpeedTracker.INSTANCE.removeRecord(this.sessionId, fileUploadRecord.getRecordId());
    }

    @Override
    public void onProgress(FileUploadRecord fileUploadRecord, long l, long l2) throws RemoteException {
        // The manager is updated on every progress call, but the event is throttled: with no speed
        // record it is sent only once l reaches l2 (500 of 1000 bytes is skipped, 1000 of 1000 is
        // sent), and a speed of zero or less is never sent.
        CDBackupAppInfo cDBackupAppInfo = CloudApkBackupManager.getInstance().updateByUploadRecord(fileUploadRecord);
        UploadSpeedTracker.SpeedRecord speedRecord = UploadSpeedTracker.INSTANCE.updateSpeed(this.sessionId, fileUploadRecord.getRecordId(), l);
        if (speedRecord == null && l < l2) {
            return;
        }
        if (speedRecord != null && speedRecord.getSpeed() <= 0L) {
            return;
        }
        if (cDBackupAppInfo != null) {
            this.sendAppBackupStatus(cDBackupAppInfo);
        }
    }

    @Override
    public void onStarted(FileUploadRecord fileUploadRecord) throws RemoteException {
        UploadSpeedTracker uploadSpeedTracker = UploadSpeedTracker.INSTANCE;
        String string = this.sessionId;
        String string2 = fileUploadRecord.getRecordId();
        // Any leftover speed entry is cleared before the status update, so speed for a restarted
        // record is tracked afresh.
        uploadSpeedTracker.removeRecord(string, string2);
        CDBackupAppInfo cDBackupAppInfo = CloudApkBackupManager.getInstance().updateByUploadRecord(fileUploadRecord);
        if (cDBackupAppInfo != null) {
            this.sendAppBackupStatus(cDBackupAppInfo);
        }
    }

    @Override
    public void onStateChanged(int n) throws RemoteException {
        JSONObject jSONObject = new JSONObject();
        try {
            // A JSONException is ignored, so an empty object can still be sent.
            jSONObject.put("session_state", n);
        }
        catch (JSONException jSONException) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onAppBackupSessionStatusChanged", jSONObject.toString());
    }

    @Override
    public void onWarning(FileUploadRecord fileUploadRecord, int n, String string) throws RemoteException {
        CDBackupAppInfo cDBackupAppInfo = CloudApkBackupManager.getInstance().updateByUploadRecord(fileUploadRecord);
        UploadSpeedTracker.INSTANCE.removeRecord(this.sessionId, fileUploadRecord.getRecordId());
        if (cDBackupAppInfo != null) {
            this.sendAppBackupStatus(cDBackupAppInfo);
        }
    }
}
