/*
 * Tracks upload lifecycle events to add up each record's active upload time, and completes an
 * upload with the server. lastTickTimes maps a record id to the uptime of that record's last
 * progress callback. Each onProgress adds the time elapsed since that tick to the record and then
 * stores a new tick. Cancel, error, success, pause or suspend of a record, and the clear-all,
 * pause-all and suspend session states, drop the stored ticks, so time spent stopped is not
 * counted when progress resumes. notifyFinish posts the task_id and object key to the finish
 * endpoint and saves the returned fid and thumbnail.
 */
package app.clouddrive.upload;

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

import oss.OssResult;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.upload.support.UploadListener;
import oss.SinglePartResult;

public class UploadStateListener implements UploadListener {
    /**
     * All reads and writes of this map synchronize on the map itself, since callbacks for
     * different records may arrive on different threads.
     */
    private final HashMap<String, Long> lastTickTimes = new HashMap<>();

    /**
     * Dropping the entry makes the next onProgress start a fresh interval instead of counting the
     * gap since the last tick before the stop.
     */
    private synchronized void removeRecordTime(FileUploadRecord fileUploadRecord) {
        synchronized (this.lastTickTimes) {
            this.lastTickTimes.remove(fileUploadRecord.getRecordId());
        }
    }

    public void onCancel(FileUploadRecord fileUploadRecord) {
        Objects.toString(fileUploadRecord);
        removeRecordTime(fileUploadRecord);
    }

    @Override
    public void onRequestFinished(FileUploadRecord fileUploadRecord, OssResult ossResult, int index, long size) {
    }

    public void onError(FileUploadRecord fileUploadRecord, int errorCode, String errorMessage) {
        Objects.toString(fileUploadRecord);
        removeRecordTime(fileUploadRecord);
    }

    public boolean isAutoRecover() {
        return true;
    }

    public void onListLoaded(List list, UploadRecordsCallback uploadRecordsCallback) {
    }

    @Override
    public void notifyRecordsDeleted(List<FileUploadRecord> list, UploadRecordsCallback uploadRecordsCallback) {
        Objects.toString(list);
        // The callback is answered with success only for a non-empty list; a null or empty list,
        // or a null callback, gets no reply.
        if (list != null && !list.isEmpty()) {
            if (uploadRecordsCallback != null) {
                uploadRecordsCallback.onResult(true, 0, null);
            }
        }
    }

    public void onPartError(FileUploadRecord fileUploadRecord, int partNumber, long offset, long partSize, long uploadedSize, Exception exception) {
    }

    @Override
    public void onPartsUpdated(FileUploadRecord fileUploadRecord, List<SinglePartResult> list) {
    }

    public void onPartFailed(FileUploadRecord fileUploadRecord, long offset, int errorCode, String errorMessage) {
    }

    public void onProgress(FileUploadRecord fileUploadRecord, long uploadedSize, long totalSize) {
        Objects.toString(fileUploadRecord);
        synchronized (this.lastTickTimes) {
            Long lastTick = this.lastTickTimes.get(fileUploadRecord.getRecordId());
            long uptimeMillis = SystemClock.uptimeMillis();
            // The first progress event for a record only stores a tick, and time is added from the
            // second event on. For example, ticks at 1000 ms and 1750 ms add 750 ms.
            // SystemClock.uptimeMillis does not advance in deep sleep.
            if (lastTick != null && lastTick.longValue() > 0) {
                fileUploadRecord.appendTotalTime(uptimeMillis - lastTick.longValue());
            }
            this.lastTickTimes.put(fileUploadRecord.getRecordId(), Long.valueOf(uptimeMillis));
        }
    }

    public void onRecordCreated(FileUploadRecord fileUploadRecord) {
    }

    @Override
    public void onUploadSuccess(FileUploadRecord fileUploadRecord) {
        removeRecordTime(fileUploadRecord);
    }

    @Override
    public void onUploadStart(FileUploadRecord fileUploadRecord) {
    }

    @Override
    public void notifyState(String sessionId, int state, int count) {
        // Only these three session states clear the ticks of every record; any other state leaves
        // them in place.
        if (state == FileUploadSession.SessionState.ClearAll.code() || state == FileUploadSession.SessionState.PauseAll.code() || state == FileUploadSession.SessionState.Suspend.code()) {
            synchronized (this.lastTickTimes) {
                this.lastTickTimes.clear();
            }
        }
    }

    @Override
    public void notifyRecordState(FileUploadRecord fileUploadRecord, FileUploadRecord.State state) {
        Objects.toString(fileUploadRecord);
        Objects.toString(state);
        // This test checks the record's current state, not the state argument.
        if (fileUploadRecord.getState() == FileUploadRecord.State.Pause || fileUploadRecord.getState() == FileUploadRecord.State.Suspend) {
            removeRecordTime(fileUploadRecord);
        }
    }

    /**
     * No error code leads to a retry.
     */
    public boolean shouldRetry(FileUploadRecord fileUploadRecord, int errorCode, String errorMessage) {
        return false;
    }

    public void notifyFinish(FileUploadRecord fileUploadRecord) throws Exception {
        Objects.toString(fileUploadRecord);
        // A record without an upload id sends no finish request and keeps any fid already set. One
        // example is a record that the pre-upload step marked Uploaded directly.
        if (!TextUtils.isEmpty(fileUploadRecord.getUploadId())) {
            CDParamsService paramsService = CDParamsService.getInstance();
            ReleaseConfig.isDevRelease();
            String encodedUrl = CloudDriveHelper.toEncodedUrl(paramsService.getParam("zensato_upload_finish",
                    "https://api.cloud-upload.example/ddstudy/file/upload/finish?uc_param_str=utpcsnnnvebipfdnprfr"));
            JSONObject requestJson = new JSONObject();
            requestJson.put("task_id", fileUploadRecord.getMetaInfo().optString("task_id"));
            requestJson.put("obj_key", fileUploadRecord.getObjectKey());
            requestJson.toString();
            HttpResponse response = Http.post(encodedUrl, requestJson.toString().getBytes()).contentType("application/json")
                    .addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
            String responseBody = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();
            // Only 200 is accepted here, whereas the pre-upload request also lets 400 through.
            if (statusCode != 200) {
                throw new ErrorCodeException(statusCode, "network error");
            }
            if (TextUtils.isEmpty(responseBody)) {
                throw new ErrorCodeException(0, "decrypt error");
            }
            JSONObject responseJson = new JSONObject(responseBody);
            int code = responseJson.getInt("code");
            if (code != 0) {
                throw new ErrorCodeException(code, responseJson.optString("message"));
            }
            JSONObject data = responseJson.getJSONObject("data");
            // optString keeps a missing fid or thumbnail from throwing.
            fileUploadRecord.getMetaInfo().put("fid", data.optString("fid"));
            fileUploadRecord.getMetaInfo().put("thumbnail", data.optString("thumbnail"));
        }
    }
}
