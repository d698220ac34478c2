/*
 * Reacts to upload lifecycle events and finishes uploads on the server. Its only state is a map
 * from record id to the uptime of that record's last progress callback. onProgress adds the gap
 * between successive callbacks to the record's total time. Failure, removal, success, pause and
 * session-wide events drop entries, so a stopped period is not counted. completeUpload posts the
 * task id, object key and note id to the completion endpoint and copies the returned file id,
 * thumbnail and note URL into meta info.
 */
package app.clouddrive.upload5;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import java.util.HashMap;
import java.util.List;

import noteurl.UrlHelper;

import org.json.JSONObject;

import oss.OssResult;

import app.upload.support.UploadListener;
import oss.SinglePartResult;

public class CloudUploadListener implements UploadListener {
    /**
     * The value is the SystemClock.uptimeMillis of the last progress event for that record. Access
     * is guarded by the map's own monitor.
     */
    private final HashMap<String, Long> startTimes = new HashMap<>();

    /**
     * Dropping the entry makes the next onProgress start a new interval, so the time in between is
     * not added.
     */
    private synchronized void removeRecordTiming(FileUploadRecord record) {
        synchronized (startTimes) {
            startTimes.remove(record.getRecordId());
        }
    }

    public void onRecordsLoaded(List<FileUploadRecord> list, UploadRecordsCallback callback) {
    }

    @Override
    public void notifyRecordsDeleted(List<FileUploadRecord> list, UploadRecordsCallback callback) {
        // Reports success without contacting a server. A null or empty list, or a null callback,
        // gets no reply.
        if(list!=null && !list.isEmpty() && callback!=null) {
            callback.onResult(true, 0, null);
        }
    }

    public void onRecordCreated(FileUploadRecord record) {
    }

    @Override
    public void notifyRecordState(FileUploadRecord record, FileUploadRecord.State state) {
        // Pause and Suspend clear the timing entry, so the gap until progress resumes is not
        // counted. The check reads the record's current state.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            removeRecordTiming(record);
        }

    }

    public void onRecordRetry(FileUploadRecord record, int retryLeftNum, long initRetryDelay, long delayActual, int totalRetryNum, Exception e) {
    }

    public boolean shouldRetryOnError(FileUploadRecord record, int errorCode, String msg) {
        // Returns false for every error code and message.
        return false;
    }

    public void onRecordPaused(FileUploadRecord record, long progress, int errorCode, String msg) {
    }

    public void onRecordFailed(FileUploadRecord record, int errorCode, String msg) {
        removeRecordTiming(record);
    }

    public void onRecordRemoved(FileUploadRecord record) {
        removeRecordTiming(record);
    }

    @Override
    public void onUploadStart(FileUploadRecord record) {
    }

    @Override
    public void onPartsUpdated(FileUploadRecord record, List<SinglePartResult> part) {
    }


    @Override
    public void onUploadSuccess(FileUploadRecord record) {
        removeRecordTiming(record);
    }

    /**
     * Example: progress events at uptime 1000 and 1300 add 300 ms. The first event for a record
     * only stores its time.
     */
    public void onProgress(FileUploadRecord record, long speed, long currentSize) {
        // accumulate the time elapsed since the previous progress callback
        synchronized (startTimes) {
            Long time = startTimes.get(record.getRecordId());
            // uptimeMillis is used so that wall-clock changes do not distort the accumulated time.
            long timeNow = SystemClock.uptimeMillis();
            if (time != null && time > 0) {
                record.appendTotalTime(timeNow - time);
            }
            startTimes.put(record.getRecordId(), timeNow);
        }
    }

    public boolean supportsResume() {
        return true;
    }

    public void completeUpload(FileUploadRecord record) throws Exception {
        // Without an upload id no upload was opened on the server, so the method returns without a
        // request.
        if(!TextUtils.isEmpty(record.getUploadId())) {
            ReleaseConfig.isDevRelease();
            String domain = UrlHelper.resolve(
                CDParamsService.getInstance().getParamValue("tellenor_upload_finish",
                    "https://notes-api.example/note/file/upload_complete?uc_param_str=frprvesvutpcmi"
                ));

            String url = CloudDriveHelper.toEncodedUrlOpt(domain, true);

            JSONObject body = new JSONObject();
            body.put("task_id", record.getMetaInfo().optString("task_id"));
            body.put("obj_key", record.getObjectKey());
            body.put("note_id", record.getMetaInfo().optString("note_id"));
            String jsonStr = body.toString();

            HttpResponse response = Http.post(url, jsonStr.getBytes()).contentType("application/json")
                .addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
            String content = CloudDriveHelper.readResponseBody(response);
            int code = response.statusCode();
            // Unlike the upload request, any non-200 status here throws, including 400.
            if (code != 200) {
                throw new ErrorCodeException(code, "network error");
            }
            if(TextUtils.isEmpty(content)) {
                throw new ErrorCodeException(0, "decrypt error");
            }
            JSONObject jsonResponse = new JSONObject(content);
            code = jsonResponse.getInt("code");
            if (code != 0) {
                throw new ErrorCodeException(code, jsonResponse.optString("message"));
            }
            JSONObject jsonData = jsonResponse.getJSONObject("data");
            record.getMetaInfo().put("fid", jsonData.optString("fid"));
            record.getMetaInfo().put("thumbnail", jsonData.optString("thumbnail"));
            // cloud_note_url comes from the top level of the reply, while fid and thumbnail come
            // from data. optString means missing fields do not fail.
            record.getMetaInfo().put("cloud_note_url", jsonResponse.optString("cloud_note_url"));
        }
    }

    @Override
    public void notifyState(String sessionKey, int newState, int count) {
        // ClearAll, PauseAll and Suspend all clear every record's timing, so the next progress
        // event for each record starts a new interval.
        if(newState==FileUploadSession.SessionState.ClearAll.code()) {
            synchronized (startTimes) {
                startTimes.clear();
            }
        } else if(newState==FileUploadSession.SessionState.PauseAll.code()) {
            synchronized (startTimes) {
                startTimes.clear();
            }
        } else if(newState==FileUploadSession.SessionState.Suspend.code()) {
            synchronized (startTimes) {
                startTimes.clear();
            }
        }
    }

    @Override
    public void onRequestFinished(FileUploadRecord record, OssResult result, int totalParts, long currentProgress) {
    }
}
