/*
 * Receives upload-session events and passes them to the UploadCallbacks registered for each record
 * through registerCallback. On completion it caches the record's file ID under "uid-md5" in the
 * preferences table that ApiTransport.getCachedFid reads, then hands each waiting callback a
 * FileUploadInfo. On failure it passes the error code and message to the callbacks. Both paths
 * remove the record's callback list, so a registered callback fires at most once. Callbacks run on
 * a task posted to ThreadManager, while logging and stats run on the thread that delivered the
 * event.
 */
package app.cloudsync2;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import filetransfer.FileUploadInfo;
import filetransfer.UploadCallback;

import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.sync.stats.ImageUploadStats;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CloudSyncUploadListener extends SessionCallback.Stub {

    /**
     * Maps a record ID to the callbacks waiting for it. The map is concurrent, but each list
     * inside it is a plain ArrayList.
     */
    private static ConcurrentHashMap<String, List<UploadCallback>> pendingCallbacks = new ConcurrentHashMap<>();

    // 本地KV表结构为：
    // 名字为key=cloud_dalvetec_fid_cache,
    // Key = uid+"-"+md5   Value = FileId

    /**
     * 更新本地fid表，并通知等待该记录的回调
     */
    public static void notifyUploadRecord(FileUploadRecord record) {
        // An empty record ID does nothing. The fid is cached only when uid, md5 and fid are all
        // non-empty. Callbacks are still notified when they are not, and they then receive those
        // empty values.
        String recordId = record.getRecordId();
        if (!TextUtils.isEmpty(recordId)) {
            String md5 = record.getMD5();
            String fileId = record.getMetaInfo().optString("fid");
            if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(fileId)) {
                String uid = AccountManager.getInstance().getUid();
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(md5)) {
                    String key = uid + "-" + md5;
                    SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "cloud_dalvetec_fid_cache", key, fileId);
                }
            }

            // The list is removed before notifying. A callback registered afterwards for the same
            // ID waits for a later event on that record.
            List<UploadCallback> callbacks = pendingCallbacks.remove(recordId);
            if (!CollectionUtils.isEmpty(callbacks)) {
                for (UploadCallback callback : callbacks) {
                    FileUploadInfo info = new FileUploadInfo();
                    info.setFileId(fileId);
                    info.setMd5(md5);
                    callback.onSuccess(info);
                }
            }
        }
    }

    /**
     * Ignores an empty record ID and a null callback. Registering the same callback twice adds it
     * twice, so it is notified twice.
     */
    public static void registerCallback(String recordId, UploadCallback callback) {
        if(TextUtils.isEmpty(recordId)) return;
        if(callback == null) return;
        if (pendingCallbacks.get(recordId) == null) {
            List<UploadCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(recordId, callbacks);
        }
        else{
            pendingCallbacks.get(recordId).add(callback);
        }
    }

    @Override
    public void onCreated(FileUploadRecord fileUploadRecord) throws RemoteException {

    }

    @Override
    public void onStarted(FileUploadRecord fileUploadRecord) throws RemoteException {

    }

    @Override
    public void onCompleted(FileUploadRecord fileUploadRecord) throws RemoteException {
        ULog.i("CloudSyncUpload", "upload image success -> UploadRecord=" + fileUploadRecord);
        // The notification is posted while the stats report below runs at once, so the stat may be
        // sent before any callback runs.
        ThreadManager.post(2, () -> {
            notifyUploadRecord(fileUploadRecord);
        });
        String bizType = fileUploadRecord.getMetaInfo().optString("bizType");
        ImageUploadStats.reportUploadSuccess(bizType, false);
    }

    @Override
    public void onFailed(FileUploadRecord record, int errorCode, String errorMessage) throws RemoteException {
        ULog.e("CloudSyncUpload", "upload image fail -> UploadRecord=" + record + " errCode=" + errorCode + " errMessage=" + errorMessage);
        // Callbacks are removed here as well, so a failure ends the wait in the same way a success
        // does.
        ThreadManager.post(2, () -> {
            String recordId = record.getRecordId();
            if (!TextUtils.isEmpty(recordId)) {
                List<UploadCallback> callbacks = pendingCallbacks.remove(recordId);
                if (!CollectionUtils.isEmpty(callbacks)) {
                    for (UploadCallback callback : callbacks) {
                        callback.onFail(errorCode, errorMessage);
                    }
                }
            }
        });
        String bizType = record.getMetaInfo().optString("bizType");
        ImageUploadStats.reportUploadFail(bizType, errorCode, errorMessage);
    }

    /**
     * Cancellation neither notifies nor removes the callbacks registered for the record.
     */
    @Override
    public void onCancelled(FileUploadRecord fileUploadRecord) throws RemoteException {

    }

    @Override
    public void onProgress(FileUploadRecord fileUploadRecord, long curSize, long totalSize) throws RemoteException {

    }

    @Override
    public void onWarning(FileUploadRecord fileUploadRecord, int code, String message) throws RemoteException {

    }

    @Override
    public void onStateChanged(int oldState) throws RemoteException {

    }
}
