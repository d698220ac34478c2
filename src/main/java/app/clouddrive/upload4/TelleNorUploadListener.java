/*
 * Receives upload callbacks over the binder and republishes each one as an app event through
 * EventDispatcher. Per-record changes go out as "tellenor.onUploadStateChange" with the record
 * serialized by toJson, and session changes go out as "tellenor.onUploadSessionStateChange".
 * Progress events are throttled by a per-record SpeedSample kept in speedSamples, which also
 * supplies the reported speed. Start, completion, warning, failure and paused cancels drop a
 * record's sample, so the next progress call begins a fresh measurement.
 */
package app.clouddrive.upload4;

import android.os.RemoteException;
import android.os.SystemClock;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.SessionCallback;
import com.ucweb.common.util.network.Network;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class TelleNorUploadListener extends SessionCallback.Stub {
    /**
     * Keyed by record id and holds the last point used for speed. onProgress adds entries; the
     * terminal and restart callbacks remove them.
     */
    private final HashMap<String, SpeedSample> speedSamples;

    public TelleNorUploadListener() {
        speedSamples = new HashMap<>();
    }

    /**
     * Speed is in bytes per second, and timestamp is SystemClock uptime in milliseconds.
     */
    static class SpeedSample {
        long speed;
        long timestamp;
        long uploadedBytes;

        SpeedSample(long timestamp, long uploadedBytes) {
            this.speed = 0;
            this.timestamp = timestamp;
            this.uploadedBytes = uploadedBytes;
        }
    }

    @Override
    public void onStarted(FileUploadRecord fileUploadRecord) throws RemoteException {
        JSONObject json = toJson(fileUploadRecord);
        json.toString();
        postEvent("tellenor.onUploadStateChange", json);
        // Clears any sample left from an earlier run, so speed is measured again from this start.
        speedSamples.remove(fileUploadRecord.getRecordId());
    }

    @Override
    public void onCompleted(FileUploadRecord fileUploadRecord) throws RemoteException {
        JSONObject json = toJson(fileUploadRecord);
        json.toString();
        postEvent("tellenor.onUploadStateChange", json);
        speedSamples.remove(fileUploadRecord.getRecordId());
    }

    @Override
    public void onCancelled(FileUploadRecord fileUploadRecord) throws RemoteException {
        JSONObject json = toJson(fileUploadRecord);
        json.toString();
        postEvent("tellenor.onUploadStateChange", json);
        // Only a cancel that leaves the record in Pause clears its sample; other cancel states
        // keep it.
        if (fileUploadRecord.getState() == FileUploadRecord.State.Pause) {
            speedSamples.remove(fileUploadRecord.getRecordId());
        }
    }

    @Override
    public void onWarning(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
        JSONObject json = toJson(fileUploadRecord);
        try {
            // With no network the code always becomes -10004, whatever was reported. When
            // connected, a code of zero or below becomes -10006 and a positive code is kept.
            if (!Network.isConnected()) {
                errorCode = -10004;
            } else if (errorCode <= 0) {
                errorCode = -10006;
            }

            json.put("fail_code", errorCode);
            json.put("fail_msg", errorMsg);
        } catch (JSONException je) {
            // 一般不会发生这种异常的
        }
        json.toString();
        postEvent("tellenor.onUploadStateChange", json);
        speedSamples.remove(fileUploadRecord.getRecordId());
    }

    @Override
    public void onFailed(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
        JSONObject json = toJson(fileUploadRecord);
        // The fail code and message are added only for DeleteFail; any other failure posts just
        // the bare record fields.
        if (fileUploadRecord.getState() == FileUploadRecord.State.DeleteFail) {
            try {
                if (!Network.isConnected()) {
                    errorCode = -10004;
                } else if (errorCode <= 0) {
                    errorCode = -10006;
                }

                json.put("fail_code", errorCode);
                json.put("fail_msg", errorMsg);
            } catch (JSONException je) {
                // 一般不会发生这种异常的
            }
        }
        json.toString();
        postEvent("tellenor.onUploadStateChange", json);
        speedSamples.remove(fileUploadRecord.getRecordId());
    }

    @Override
    public void onStateChanged(int state) throws RemoteException {
        JSONObject json = new JSONObject();
        try {
            json.put("session_state", state);
        } catch (JSONException je) {
            // 一般不会发生这种异常的
        }
        postEvent("tellenor.onUploadSessionStateChange", json);
    }

    @Override
    public void onProgress(FileUploadRecord fileUploadRecord, long uploadedBytes, long totalBytes)
            throws RemoteException {
        String recordId = fileUploadRecord.getRecordId();
        long now = SystemClock.uptimeMillis();
        SpeedSample sample = null;
        // A record's first progress call only stores a baseline, so it never yields a speed
        // itself.
        if (speedSamples.containsKey(recordId)) {
            SpeedSample lastSample = speedSamples.get(recordId);
            long timeDelta = now - lastSample.timestamp;
            long uploadedDelta = uploadedBytes - lastSample.uploadedBytes;
            // A new sample needs more than one second and some new bytes since the last one;
            // otherwise the old baseline stays. Example: 300000 more bytes after 1500 ms gives
            // 300000 / 1.5 = 200000 bytes per second.
            if (timeDelta > 1000 && uploadedDelta > 0) {
                lastSample.timestamp = now;
                lastSample.uploadedBytes = uploadedBytes;
                lastSample.speed = (long) (uploadedDelta / (timeDelta / 1000f));
                sample = lastSample;
            }
        } else {
            speedSamples.put(recordId, new SpeedSample(now, uploadedBytes));
        }
        // With no fresh sample, the event is suppressed until uploadedBytes reaches totalBytes.
        // The final event then carries speed 0.
        if (sample == null) {
            // 没有新的速度样本且未传完时不上报
            if (uploadedBytes < totalBytes) {
                return;
            }
        }

        JSONObject json = toJson(fileUploadRecord);
        try {
            json.put("speed", sample != null ? sample.speed : 0);
        } catch (JSONException je) {
            // 一般不会发生这种异常的
        }
        json.toString();
        postEvent("tellenor.onUploadStateChange", json);
    }

    @Override
    public void onCreated(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    /**
     * Builds the payload shared by all per-record events. Missing meta-info keys become empty
     * strings through optString. Create and finish times are omitted while they are zero or
     * negative.
     */
    public static JSONObject toJson(FileUploadRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", record.getRecordId());
            json.put("file_path", record.getFilePath());
            // Only the last path segment is kept, e.g. "/sdcard/a/b.jpg" gives "b.jpg".
            json.put("file_name", new File(record.getFilePath()).getName());
            json.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            json.put("source", record.getMetaInfo().optString("source"));
            json.put("content_type", record.getContentType());
            json.put("total_size", record.getTotalSize());
            long createTimeStamp = record.getCreateTime();
            if (createTimeStamp > 0) {
                json.put("create_time", createTimeStamp);
            }
            long finishTimeStamp = record.getFinishTime();
            if (finishTimeStamp > 0) {
                json.put("finish_time", finishTimeStamp);
            }
            json.put("state", record.getState().code());
            json.put("md5", record.getMD5());
            json.put("sha1", record.getSHA1());
            json.put("fid", record.getMetaInfo().optString("fid"));
            json.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            json.put("uploaded_size", record.getUploadedSize());
            json.put("acc_range", record.getMetaInfo().optString("acc_range"));
            json.put("cloud_note_url", record.getMetaInfo().optString("cloud_note_url"));
        } catch (JSONException je) {
            // 一般不会发生这种异常的
        }
        return json;
    }

    public void postEvent(String eventName, JSONObject params) {
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("event_name", eventName);
        dic.put("event_params", params);
        // The name and JSON travel in a map under MSG_DISPATCH_EVENT, with both int arguments set
        // to 0.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DISPATCH_EVENT, 0, 0, dic);
    }
}
