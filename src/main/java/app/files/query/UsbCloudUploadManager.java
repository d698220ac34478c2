/*
 * A singleton that receives per-record callbacks from an upload session, reports progress as JSON
 * events and starts batch uploads of USB device files. Completed and failed records are handed to
 * the thread pool, which requests a throttled status event and deletes the local file for MTP or
 * MSC records. Status JSON is built from the counts the upload service reports for the current
 * session id, plus the device make and mode saved by the last batch upload. Opening and closing
 * the session is delegated to the owned UsbUploadSession, which registers this object as its
 * callback.
 */
package app.files.query;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.util.base.thread.ThreadPoolManager;
import com.alrivik.feature.clouddrive.CloudDriveUtils;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.alrivik.usbextend.UsbThreadManager;
import com.alrivik.usbextend.model.DeviceProtocol;
import com.ucweb.common.util.network.NetworkUtil;

import app.fileio2.FileUtils2;
import shared.SharedEmpty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsbCloudUploadManager implements SessionCallback {
    /**
     * Uptime in milliseconds of the last status event sent. It starts at 0, so the first check
     * passes once uptime exceeds two seconds.
     */
    private long lastNotifyTime;
    /**
     * Set by startBatchUpload and copied into every status JSON. It is null until the first batch
     * starts.
     */
    private String deviceMake;
    private String deviceMode;
    private final UsbUploadSession session;

    /**
     * The instance is created when this holder class is first initialized, and class
     * initialization runs only once.
     */
    static class InstanceHolder {
        static UsbCloudUploadManager instance = new UsbCloudUploadManager();
    }

    public UsbCloudUploadManager() {
        this.lastNotifyTime = 0L;
        this.session = new UsbUploadSession();
    }

    /**
     * Returns null when there is no session id or when any service call or JSON step throws. The
     * running count adds uploading and queueing records. The fail block gets a fail_code only when
     * at least one record has failed.
     */
    private JSONObject buildStatusJson(IFileUploadManager uploadManager) {
        String sessionId = UsbSessionUtil.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        try {
            long uploadedCount = uploadManager.getProgress(sessionId, FileUploadRecord.State.Uploaded.code());
            long failedCount = uploadManager.getProgress(sessionId, FileUploadRecord.State.Fail.code());
            long runningCount = uploadManager.getProgress(sessionId, FileUploadRecord.State.Uploading.code()) + uploadManager.getProgress(sessionId, FileUploadRecord.State.Queueing.code());
            // Fetches a single record from page 0 of the failed-state records. If that page comes
            // back empty, get throws and the method returns null.
            FileUploadRecord failedRecord = failedCount > 0 ? (FileUploadRecord) uploadManager.queryRecordsPage(sessionId, String.valueOf(FileUploadRecord.State.Fail.code()), 0, 1).get(0) : null;
            JSONObject statusJson = new JSONObject();
            statusJson.put("device_make", this.deviceMake);
            statusJson.put("device_mode", this.deviceMode);
            JSONObject successJson = new JSONObject();
            successJson.put("count", uploadedCount);
            statusJson.put("success", successJson);
            JSONObject runningJson = new JSONObject();
            runningJson.put("count", runningCount);
            statusJson.put("running", runningJson);
            JSONObject failJson = new JSONObject();
            failJson.put("count", failedCount);
            if (failedRecord != null) {
                int code = failedRecord.getUploadStateCode();
                int pathErrorCode = CloudDriveUtils.getPathErrorCode(failedRecord.getFilePath(), code);
                // The path-derived code is replaced by 90014 when the shared flag is off, or
                // otherwise by -10004 when the network is down. It is kept only when both checks
                // pass.
                if (!SharedEmpty.getInstance().isEnabled()) {
                    pathErrorCode = 90014;
                } else if (!NetworkUtil.isConnected()) {
                    pathErrorCode = -10004;
                }
                failJson.put("fail_code", pathErrorCode);
            }
            statusJson.put("fail", failJson);
            return statusJson;
        } catch (Exception unused) {
            return null;
        }
    }

    public static UsbCloudUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs on a pool thread. Requests a status event, then deletes the local file in the
     * background only when the record's protocol is MTP or MSC.
     */
    public static void handleRecordFailure(UsbCloudUploadManager usbCloudUploadManager, FileUploadRecord fileUploadRecord) {
        UploadServiceManager.getInstance().runWhenConnected(uploadManager -> notifyStatusThrottled(usbCloudUploadManager, uploadManager));
        String metaInfoItem = fileUploadRecord.getMetaInfoItem("ext_device_protocol");
        if (DeviceProtocol.MTP.name().equals(metaInfoItem) || DeviceProtocol.MSC.name().equals(metaInfoItem)) {
            String filePath = fileUploadRecord.getFilePath();
            ThreadPoolManager.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    FileUtils2.deletePath(filePath);
                }
            }, null, 0);
        }
    }

    /**
     * Works like handleRecordFailure but also posts an onUsbFileUploadSuccess event carrying the
     * record's ext_file_id. A JSON error drops only that event; the file deletion still runs.
     */
    public static void handleRecordSuccess(UsbCloudUploadManager usbCloudUploadManager, FileUploadRecord fileUploadRecord) {
        UploadServiceManager.getInstance().runWhenConnected(uploadManager -> notifyStatusThrottled(usbCloudUploadManager, uploadManager));
        try {
            JSONObject payload = new JSONObject();
            payload.put("file_id", fileUploadRecord.getMetaInfo().optString("ext_file_id"));
            UsbThreadManager.post(new UploadSuccessNotifier(payload));
        } catch (JSONException e) {
        }
        String metaInfoItem = fileUploadRecord.getMetaInfoItem("ext_device_protocol");
        if (DeviceProtocol.MTP.name().equals(metaInfoItem) || DeviceProtocol.MSC.name().equals(metaInfoItem)) {
            String filePath = fileUploadRecord.getFilePath();
            ThreadPoolManager.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    FileUtils2.deletePath(filePath);
                }
            }, null, 0);
        }
    }

    // Notifies at most every two seconds while uploads are running, always once nothing runs
    public static void notifyStatusThrottled(UsbCloudUploadManager usbCloudUploadManager, IFileUploadManager uploadManager) {
        JSONObject statusJson = usbCloudUploadManager.buildStatusJson(uploadManager);
        // No event is sent when the status cannot be built.
        if (statusJson != null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            JSONObject runningJson = statusJson.optJSONObject("running");
            int runningCount = 0;
            if (runningJson != null) {
                runningCount = runningJson.optInt("count");
            }
            // Example: if the last event went out at 10000 ms, a call at 11500 ms with 3 running
            // is dropped and a call at 12100 ms is sent. A call with 0 running is sent at any
            // time.
            if (uptimeMillis - usbCloudUploadManager.lastNotifyTime > 2000 || runningCount == 0) {
                usbCloudUploadManager.lastNotifyTime = uptimeMillis;
                UsbThreadManager.post(new UploadChangedNotifier(statusJson));
            }
        }
    }

    /**
     * When the shared flag is on, builds the status, which may be null, and posts it to the
     * callback through UsbThreadManager. Otherwise it resumes the session via SessionClearTask and
     * replies with an empty JSON object.
     */
    public static void replyWithStatus(UsbCloudUploadManager usbCloudUploadManager, ValueCallback valueCallback, IFileUploadManager uploadManager) {
        if (SharedEmpty.getInstance().isEnabled()) {
            JSONObject statusJson = usbCloudUploadManager.buildStatusJson(uploadManager);
            UsbThreadManager.post(() -> valueCallback.onReceiveValue(statusJson));
        } else {
            UploadServiceManager.getInstance().runWhenConnected(new SessionClearTask());
            UsbThreadManager.post(new EmptyResultRunnable(valueCallback));
        }
    }

    /**
     * Returns at once when there is no session id. Otherwise saves the device make and mode for
     * later status events, splits the list into subList views and posts a FileIdQueryTask with a
     * new, empty records list. A null or empty list still posts the task, with no batches.
     */
    public static void startBatchUpload(UsbCloudUploadManager usbCloudUploadManager, String make, String mode, List list, String albumToken, String dirName, IFileUploadManager uploadManager) {
        String sessionId = UsbSessionUtil.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        usbCloudUploadManager.deviceMake = make;
        usbCloudUploadManager.deviceMode = mode;
        ArrayList batches = new ArrayList();
        ArrayList records = new ArrayList();
        // Split the files into batches of 500
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            // This is ceiling division. For 1201 files, (1201 + 499) / 500 = 3 batches covering
            // 0-500, 500-1000 and 1000-1201; exactly 1000 files give 2.
            int roundedUp = (size + 500) - 1;
            for (int batch = 0; batch < roundedUp / 500; batch++) {
                int start = 500 * batch;
                batches.add(list.subList(start, Math.min((batch + 1) * 500, size)));
            }
        }
        ThreadPoolManager.post(new FileIdQueryTask(batches, mode, make, albumToken, dirName, records, uploadManager, sessionId), null, 0);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onCancelled(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onCompleted(FileUploadRecord fileUploadRecord) throws RemoteException {
        // Moves the work off the callback thread onto the thread pool, where handleRecordSuccess
        // reports status and may delete the source file.
        ThreadPoolManager.post(() -> handleRecordSuccess(this, fileUploadRecord), null, 0);
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onCreated(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onFailed(FileUploadRecord fileUploadRecord, int code, String message) throws RemoteException {
        // The failure code and message are not passed on; only the record reaches
        // handleRecordFailure on the pool.
        ThreadPoolManager.post(() -> handleRecordFailure(this, fileUploadRecord), null, 0);
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onProgress(FileUploadRecord fileUploadRecord, long current, long total) throws RemoteException {
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onStarted(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onStateChanged(int state) throws RemoteException {
    }

    @Override // com.uc.framework.fileupdown.upload.SessionCallback
    public void onWarning(FileUploadRecord fileUploadRecord, int code, String message) throws RemoteException {
    }

    /**
     * Does nothing when there is no session id or a session is already registered.
     */
    public void startUsbSession() {
        this.session.openSession(this);
    }

    /**
     * Releases the current session and stops reacting to network changes; a later startUsbSession
     * can register again.
     */
    public void stopUsbSession() {
        this.session.closeSession();
    }
}
