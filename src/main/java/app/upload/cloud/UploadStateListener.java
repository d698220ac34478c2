/*
 * Listens to upload progress and state changes for the process step. It accumulates each record's
 * active upload time from the gaps between progress callbacks. Timing entries are dropped when a
 * record succeeds, fails, is removed, pauses or suspends, and all are dropped when the session
 * clears, pauses all or suspends. finishUpload posts the task_id to the upload/finish endpoint and
 * stores the returned fid. Retries are always declined and resume is always reported as supported.
 */
package app.upload.cloud;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;

import oss.OssResult;

import app.cloudsync2.ApiTransport;
import app.upload.config.CloudSyncConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import app.upload.support.UploadListener;
import oss.SinglePartResult;

public class UploadStateListener implements UploadListener {

    // last progress time per record id, used to accumulate upload time
    private final HashMap<String, Long> lastActiveTimes = new HashMap<>();

    /**
     * Also locks the map itself, which is the lock onProgress and notifyState use.
     */
    private synchronized void removeRecordTime(FileUploadRecord record) {
        synchronized (lastActiveTimes) {
            lastActiveTimes.remove(record.getRecordId());
        }
    }

    public boolean supportsResume() {
        return true;
    }

    @Override
    public void onUploadStart(FileUploadRecord recordInfo) {

    }

    /**
     * Dropping the entry keeps the time between a failure and any later restart out of the
     * record's total.
     */
    public void onRecordFailed(FileUploadRecord recordInfo, int errorCode, String errorMsg) {
        removeRecordTime(recordInfo);
    }

    public boolean shouldRetry(FileUploadRecord recordInfo, int errorCode, String errorMsg) {
        return false;
    }

    @Override
    public void onUploadSuccess(FileUploadRecord recordInfo) {
        removeRecordTime(recordInfo);
    }

    public void onRecordRemoved(FileUploadRecord record) {
        removeRecordTime(record);
    }

    public void onRecordsLoaded(List records, UploadListener.UploadRecordsCallback callback) {

    }

    @Override
    public void notifyRecordsDeleted(List<FileUploadRecord> records, UploadListener.UploadRecordsCallback callback) {
        // Null or empty records, or a null callback, return without invoking anything. Otherwise
        // success is reported with code 0 and no server call is made.
        if (records == null || records.isEmpty() || callback == null) {
            return;
        }
        callback.onResult(true, 0, null);
    }

    public void onRecordCreated(FileUploadRecord recordInfo) {

    }

    public void finishUpload(FileUploadRecord recordInfo) throws Exception {
        // Records finished during the pre-upload step have no upload id, so they skip this call
        // and keep the fid UploadPreparer stored.
        if (!TextUtils.isEmpty(recordInfo.getUploadId())) {
            String bizType = recordInfo.getMetaInfo().optString("bizType", "quark");
            int environment = CloudSyncConfig.environment;
            String path = String.format("/api/v1/%s/file/upload/finish", TextUtils.isEmpty(bizType) ? "quark" : bizType);
            String url = CloudSyncConfig.getSyncServerUrl() + path;

            JSONObject param = new JSONObject();
            param.put("task_id", recordInfo.getMetaInfo().optString("task_id"));

            byte[] postData = ApiTransport.encrypt(param.toString().getBytes());

            HttpResponse response = ApiTransport.post(path, postData, null);

            String content = ApiTransport.decryptResponse(response);
            int statusCode = response.statusCode();
            // Same error mapping as the auth request: a non-200 status, an empty decrypted body
            // (code 0) or a non-2000000 business code each throw ErrorCodeException.
            if (statusCode != 200) {
                throw new ErrorCodeException(statusCode, "network error");
            }
            if (TextUtils.isEmpty(content)) {
                throw new ErrorCodeException(0, "decrypt error");
            }
            JSONObject resJson = new JSONObject(content);
            int code = resJson.getInt("code");
            if (code != 2000000) {
                throw new ErrorCodeException(code, resJson.optString("message"));
            }

            JSONObject data = resJson.getJSONObject("data");
            // optString stores an empty fid when the server omits it, rather than throwing.
            recordInfo.getMetaInfo().put("fid", data.optString("fid"));
        }
    }

    @Override
    public void notifyRecordState(FileUploadRecord recordInfo, FileUploadRecord.State previous) {
        // Only Pause and Suspend end timing; other state changes keep the entry, so progress after
        // them keeps accumulating.
        boolean canExit = recordInfo.getState() == FileUploadRecord.State.Pause || recordInfo.getState() == FileUploadRecord.State.Suspend;
        if (canExit) removeRecordTime(recordInfo);
    }

    public void onProgress(FileUploadRecord record, long length, long total) {
        synchronized (lastActiveTimes) {
            Long lastTime = lastActiveTimes.get(record.getRecordId());
            long current = SystemClock.uptimeMillis();
            // For example, if the last callback was at 10000 ms and this one arrives at 10350 ms,
            // 350 ms is appended and 10350 stored. A first callback after removal only stores the
            // time, so paused gaps are never counted.
            if (lastTime != null && lastTime > 0) record.appendTotalTime(current - lastTime);
            lastActiveTimes.put(record.getRecordId(), current);
        }
    }

    @Override
    public void notifyState(String listKey, int newState, int count) {

        // Session-wide clear, pause-all or suspend drops every record's entry, so no idle gap is
        // added when uploads resume.
        if (newState == FileUploadSession.SessionState.ClearAll.code()
                || newState == FileUploadSession.SessionState.PauseAll.code()
                || newState == FileUploadSession.SessionState.Suspend.code()) {
            synchronized (lastActiveTimes) {
                lastActiveTimes.clear();
            }
        }
    }

    public void onChunkError(FileUploadRecord recordInfo, long chunkProgress, int errorCode, String errorMsg) {

    }

    @Override
    public void onRequestFinished(FileUploadRecord record, OssResult result, int type, long duration) {

    }

    public void onPartError(FileUploadRecord record, int partId, long partSize, long recordStart, long uploadedSize, Exception error) {

    }

    @Override
    public void onPartsUpdated(FileUploadRecord record, List<SinglePartResult> parts) {

    }
}
