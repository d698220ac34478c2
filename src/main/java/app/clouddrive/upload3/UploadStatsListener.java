/*
 * Collects timing and outcome statistics for cloud-drive file uploads and calls the server's
 * finish, abort and task-status endpoints. Two maps keyed by record id hold uptime marks: one for
 * a record's total elapsed time and one for its active run time. Listener callbacks add the
 * elapsed time since a mark to the record, then reset or drop the mark. Ends, retries, per-part
 * errors and finish results go to CloudDriveStats, and to UploadTracer spans when tracing is
 * enabled. Finish requests run synchronously on the calling thread and throw ErrorCodeException on
 * failure, while abort and status requests are enqueued with callbacks.
 */
package app.clouddrive.upload3;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ServiceException;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord.State;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats;
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats.ResultCode;
import com.alrivik.feature.clouddrive.CloudDriveUtils;
import com.alrivik.files.util.TaskRunner2;

import app.filedb.UpdateFileHashTask;
import app.clouddrive.backup.UploadErrorHandler;
import app.clouddrive.backup.UploadSpeedReporter;
import app.clouddrive.backup.UploadTracer;

import oss.MultipartResponse;
import oss.OssResult;
import oss.SinglePartResult;

import app.upload.support.UploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadStatsListener implements UploadListener {

    /**
     * Maps each record id to the SystemClock.uptimeMillis() mark from which total time is
     * measured. The mark is set in onAdd, moved forward in onUploading, and removed on end, retry,
     * pause, suspend or delete. It is guarded by its own monitor.
     */
    private final HashMap<String, Long> totalStartTimes = new HashMap<>();
    /**
     * Maps each record id to the uptime mark from which run time is measured. It is guarded by
     * lock, not by its own monitor. An entry exists only between onUploadStart and the stop,
     * remove or clear that follows it.
     */
    private final HashMap<String, Long> runStartTimes = new HashMap<>();
    /**
     * Monitor for runStartTimes only. totalStartTimes uses its own monitor, so the two maps are
     * never locked together.
     */
    private final Object lock = new Object();

    /**
     * Drops every run mark at once when a session-wide pause, suspend or clear arrives. Any run
     * time since the last accumulation is not added to any record.
     */
    private void clearRunStartTimes() {
        synchronized (lock) {
            runStartTimes.clear();
        }
    }

    /**
     * Maps a record state to the label that reportTaskState expects. Uploading and Queueing share
     * "going", and any state not listed gives "unknown".
     */
    private static String stateToString(State state) {
        if (state == State.Uploading || state == State.Queueing) {
            return "going";
        } else if (state == State.Pause) {
            return "pause";
        } else if (state == State.Suspend) {
            return "waiting";
        } else if (state == State.Fail) {
            return "fail";
        } else if (state == State.Uploaded) {
            return "success";
        } else {
            return "unknown";
        }
    }

    /**
     * Adds the run time since the mark to the record and always removes the mark, even if none was
     * set. For example, a mark at 1000 and a call at 1800 add 800 ms.
     */
    private void stopRunTimer(FileUploadRecord record) {
        synchronized (lock) {
            long runEndTime = SystemClock.uptimeMillis();
            Long runStartTime = runStartTimes.get(record.getRecordId());
            // A missing or non-positive mark adds nothing, so stopping a record that never started
            // leaves its run time unchanged.
            if (runStartTime != null && runStartTime > 0) {
                record.appendTotalRunTime(runEndTime - runStartTime);
            }
            runStartTimes.remove(record.getRecordId());
        }
    }

    /**
     * Adds the run time since the mark and moves the mark to now, so the timer keeps running. For
     * example, with a mark at 1000, calls at 1500 and 1800 add 500 and then 300 ms. A record with
     * no mark is left untouched, and no new mark is created.
     */
    private void accumulateRunTime(FileUploadRecord record) {
        synchronized (lock) {
            long thisUptime = SystemClock.uptimeMillis();
            Long lastStartTime = runStartTimes.get(record.getRecordId());
            if (lastStartTime != null && lastStartTime > 0) {
                record.appendTotalRunTime(thisUptime - lastStartTime);
                runStartTimes.put(record.getRecordId(), thisUptime);
            }
        }
    }

    /**
     * Drops the total-time mark, so a later onUploading starts measuring fresh instead of adding
     * time from before.
     */
    private synchronized void removeTotalStartTime(FileUploadRecord record) {
        synchronized (totalStartTimes) {
            totalStartTimes.remove(record.getRecordId());
        }
    }

    /**
     * Drops the run mark without adding any time. Callers that want the last stretch counted call
     * accumulateRunTime first.
     */
    private void removeRunStartTime(FileUploadRecord record) {
        synchronized (lock) {
            runStartTimes.remove(record.getRecordId());
        }
    }

    public void onAdd(FileUploadRecord record) {
        // The check and the put happen under the totalStartTimes monitor, like the other
        // writers. Only the first onAdd for an id sets the start, so re-adding a record
        // keeps its original start time.
        synchronized (totalStartTimes) {
            Long startTime = totalStartTimes.get(record.getRecordId());
            if (startTime == null) {
                totalStartTimes.put(record.getRecordId(), SystemClock.uptimeMillis());
            }
        }
    }

    @Override
    public void notifyRecordState(FileUploadRecord record, State oldState) {
        if (record.getState() == State.Pause || record.getState() == State.Suspend) {
            removeTotalStartTime(record);
            accumulateRunTime(record);
            removeRunStartTime(record);
        }
        // A null old state means there was no transition to report, so only real changes are sent
        // as a single manual ("hand") transition.
        if (oldState != null) {
            CloudDriveStats.PerformanceStats.reportTaskState(record.getSessionId(), "upload", stateToString(oldState), stateToString(record.getState()), "hand", "single");
        }
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Stops the run timer, maps the raw error code to a final code, stores it on the record,
     * reports a FAIL end and drops the total mark. It then deletes any compressed temporary file.
     */
    public void onFail(FileUploadRecord record, int errCode, String errMsg) {
        stopRunTimer(record);

        int newCode;
        String filePath = record.getFileUri();
        // When the record has a content URI, the URI decides the mapped code. Otherwise the file
        // path does.
        if (!TextUtils.isEmpty(filePath)) {
            newCode = CloudDriveUtils.getUriErrorCode(Uri.parse(filePath), errCode);
        } else {
            newCode = CloudDriveUtils.getPathErrorCode(record.getFilePath(), errCode);
            // The message check runs only when path mapping left the code unchanged. For example,
            // 14001 with "task not found" in the message becomes 90021, while 14001 with another
            // message stays 14001.
            if (newCode == errCode && errCode == 14001 && !TextUtils.isEmpty(errMsg)) {
                if (errMsg.contains("task not found")) {
                    newCode = 90021;
                }
            }
        }

        record.setUploadStateCode(newCode);
        CloudDriveStats.PerformanceStats.reportUploadEnd(record, ResultCode.FAIL, newCode, errMsg);
        removeTotalStartTime(record);

        // Deletes the file named by the compress_tag_file_path meta item. The result of delete is
        // ignored, so a missing file is not an error.
        String path = record.getMetaInfoItem("compress_tag_file_path");
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    @Override
    public void onUploadStart(FileUploadRecord record) {
        Long startTime = runStartTimes.get(record.getRecordId());
        if (startTime == null) {
            synchronized (lock) {
                if (runStartTimes.get(record.getRecordId()) == null) {
                    runStartTimes.put(record.getRecordId(), SystemClock.uptimeMillis());
                }
            }
        }
    }

    /**
     * Whether to retry is decided entirely by UploadErrorHandler. On a retry, the run time so far
     * is banked but the run mark is kept, so the timer continues into the next attempt. The
     * attempt is then reported as a RETRY end and the total mark is dropped.
     */
    public boolean shouldRetry(FileUploadRecord record, int errCode, String errMsg) {
        boolean shouldRetry = UploadErrorHandler.instance.handleUploadError(record, errCode, errMsg);
        if (shouldRetry) {
            ULog.i("CLOUD_DRIVE_Upload_PP", "shouldRetry: record=" +  record +
                    "\n, errCode=" + errCode +
                    "\n, errMsg=" + errMsg);
            accumulateRunTime(record);
            CloudDriveStats.PerformanceStats.reportUploadEnd(record, CloudDriveStats.PerformanceStats.ResultCode.RETRY, errCode, errMsg);
            removeTotalStartTime(record);
        }
        return shouldRetry;
    }

    /**
     * Same sequence as a pause: bank the run time, then drop both marks, so a removed record
     * leaves no timer state behind.
     */
    public void onRemove(FileUploadRecord record) {
        removeTotalStartTime(record);
        accumulateRunTime(record);
        removeRunStartTime(record);
    }

    @Override
    public void onUploadSuccess(FileUploadRecord record) {
        stopRunTimer(record);
        ResultCode stateCode = ResultCode.SUCC;
        int code = record.getUploadStateCode();
        // Only codes 2, 3 and 6 are turned into their own ResultCode. Any other code, including 0,
        // is reported as SUCC.
        if (code == 2 || code == 3 || code == 6) {
            stateCode = ResultCode.parseFrom(code);
        }
        // A record marked DUPLICATE skips the hash update, and its end is still reported.
        if (record.getUploadStateCode() != ResultCode.DUPLICATE.code()) {
            String filePath = record.getFilePath();
            String hash = record.getSHA1();
            String shotAtStr = record.getMetaInfoItem("l_shot_at");
            long shotAt = 0;
            // The shot time comes from the l_shot_at meta item. If the item is empty or cannot be
            // parsed, shotAt stays 0 and the task still runs.
            if (!TextUtils.isEmpty(shotAtStr)) {
                try {
                    shotAt = Long.parseLong(shotAtStr);
                } catch (Exception ignore) {
                }
            }
            // The hash update runs through TaskRunner2 and is not awaited, so its outcome does not
            // affect this success report.
            TaskRunner2.execute(3, new UpdateFileHashTask(hash, shotAt, filePath));
        }
        CloudDriveStats.PerformanceStats.reportUploadEnd(record, stateCode, 0, null);
        removeTotalStartTime(record);

        String path = record.getMetaInfoItem("compress_tag_file_path");
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * Sends a fire-and-forget abort request. Only the task id of the first record in the list goes
     * into the body, and the call returns at once on a null or empty list.
     */
    public void abortPartUpload(List<FileUploadRecord> list, UploadListener.UploadRecordsCallback cb) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            // The endpoint comes from CMS config with a built-in default, and expandUcParamStr
            // fills in the query parameters before sending.
            String url = CloudDriveHelper.expandUcParamStr(CMSService.getInstance().getParamConfig("cloud_drive_upload_abort", CloudDriveHelper.getServerHost() + "/1/clouddrive/file/upload/abort?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
            JSONObject body = new JSONObject();
            body.put("task_id", list.get(0).getTaskId());

            HttpRequest.Builder builder = Http.post(url, body.toString().getBytes());
            builder.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            // The response body is consumed and a failure is ignored. This method does not invoke
            // the callback argument.
            builder.callback(new HttpSimpleCallback() {
                @Override
                public void onResponse(HttpRequest request, HttpResponse response) {
                    // the body is read and discarded
                    response.string();
                }

                @Override
                public void onFailure(HttpRequest request, HttpException e) {
                    // a failed abort is ignored
                }
            });
            builder.enqueue();
        } catch (Exception e) {
            Log.e("CLOUD_DRIVE_Upload_PP", "abortPartUpload error:" + e);
        }
    }

    /**
     * Called when a record moves into active uploading. It adds the time since the total mark to
     * the record and resets the mark to now. It then banks run time and may seed the user wait
     * time.
     */
    public void onUploading(FileUploadRecord record, long waitStartTime, long waitEndTime) {
        // 累计耗时
        synchronized (totalStartTimes) {
            Long startTime = totalStartTimes.get(record.getRecordId());
            long endTime = SystemClock.uptimeMillis();
            // The first call after onAdd counts the whole time since the add. For example, an add
            // at 2000 and this call at 5000 add 3000 ms. Without a mark nothing is added, but the
            // mark is still set, so the next call measures from here.
            if (startTime != null && startTime > 0) {
                record.appendTotalTime(endTime - startTime);
            }
            totalStartTimes.put(record.getRecordId(), endTime);
        }

        // 运行耗时
        accumulateRunTime(record);

        // 等待耗时
        if (record.getUserWaitTime() <= 0 && waitStartTime > 0) {
            long runTime = record.getTotalRunTime();
            if (runTime > 0) {
                record.setUserWaitTime(runTime);
            }
        }
    }

    /**
     * Reports how long the OSS complete step took and, when tracing is on, registers a span for
     * it. The caller's runStartTime must be on the SystemClock.uptimeMillis() clock, because the
     * cost is uptime minus runStartTime.
     */
    public void onOssComplete(FileUploadRecord record, long runStartTime, int errCode, String msg) {
        accumulateRunTime(record);
        long uptime = SystemClock.uptimeMillis();
        // Wall-clock time is read with the uptime reading so the span start can be placed on the
        // wall clock. For example, runStartTime 5000 with uptime 8000 gives a cost of 3000, and
        // the span starts at curTime minus 3000.
        long curTime = System.currentTimeMillis();
        HashMap<String, String> attributeMap = new HashMap<>();
        attributeMap.put("ev_ac", "upload_request");
        attributeMap.put("action", "oss_complete");
        attributeMap.put("record_id", record.getRecordId());
        attributeMap.put("time_cost", String.valueOf(uptime - runStartTime));
        String backupRecordId = record.getMetaInfoItem("backup_record_id");
        String backupType = record.getMetaInfoItem("backup_type");
        // Backup uploads are marked with their backup record id and backup=1. Ordinary uploads
        // leave both keys out.
        if (!TextUtils.isEmpty(backupRecordId)) {
            attributeMap.put("backup_record_id", backupRecordId);
            attributeMap.put("backup", "1");
        }
        String upType = CloudDriveStats.PerformanceStats.getUploadSessionType(record);
        attributeMap.put("session_type", upType);

        CloudDriveStats.reportStat("clouddrive_perf_timing", null, attributeMap);

        if (UploadTracer.getInstance().isEnabled()) {
            Tracer tracer  = UploadTracer.getInstance().getTracer();
            SpanBuilder spanBuilder = new SpanBuilder("oss_complete接口", tracer);
            spanBuilder.setStartTime(curTime - (uptime - runStartTime));
            spanBuilder.setSpanCode("upload_task_oss_complete");
            spanBuilder.setAttribute("file_path", PerformanceStats.getUploadFilePath(record));
            if (!TextUtils.isEmpty(backupRecordId)) {
                spanBuilder.setAttribute("backup_record_id", backupRecordId);
            }
            UploadTracer.addDimensions(spanBuilder, !TextUtils.isEmpty(backupRecordId), upType, CloudDriveStats.PerformanceStats.getBackupTaskId(backupType));
            UploadTracer.UploadSpan span = new UploadTracer.UploadSpan(spanBuilder);
            // The span is not finished here. It is handed to UploadTracer with the record, which
            // completes it later through the registered callback.
            span.startTime = curTime;
            UploadTracer.getInstance().registerCallback(record, span);
        }
    }

    /**
     * Calls the finish endpoint once for a single-object upload. A record with no upload id skips
     * the request and only banks run time. Any failure throws ErrorCodeException, and the finally
     * block reports the result either way.
     */
    public void finishUpload(FileUploadRecord record) throws Exception {
        if (TextUtils.isEmpty(record.getUploadId())) {
            accumulateRunTime(record);
            return;
        }
        boolean isSuccess = false;
        int responseCode = -1;
        String errorMsg = "";
        HttpResponse response = null;
        long sendStartTime = SystemClock.uptimeMillis();
        try {
            // This endpoint is configured through CDParamsService. The multipart finish reads the
            // same key from CMSService, with a longer default query string.
            String url = CloudDriveHelper.expandUcParamStr(CDParamsService.getInstance().getParamConfig("cloud_drive_upload_finish",
                    CloudDriveHelper.getServerHost() + "/1/clouddrive/file/upload/finish?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
            JSONObject body = new JSONObject();
            body.put("task_id", record.getTaskId());
            body.put("obj_key", record.getObjectKey());
            HttpRequest.Builder builder = Http.post(url, body.toString().getBytes()).contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            UploadTracer.addTraceHeaders(builder, record);
            // The send time is taken again just before execute. If an earlier step throws, the
            // reported duration is measured from entry into the method.
            sendStartTime = SystemClock.uptimeMillis();
            response = builder.execute();
            String data = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();
            // An empty body fails with the HTTP status as the code. A body that is not JSON fails
            // with the status, and its message joins the raw body and the response error.
            if (!TextUtils.isEmpty(data)) {
                boolean hasCode = false;
                int code = -1;
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    if (object.has("code")) {
                        hasCode = true;
                        code = object.optInt("code", -1);
                    }
                } catch (Exception e) {
                    responseCode = statusCode;
                    errorMsg = data + "_" + response.error();
                    throw new ErrorCodeException(statusCode, "finish-" + errorMsg);
                }
                // Success needs both HTTP 200 and a body code of exactly 0. A 200 with no code
                // field keeps code at -1 and fails.
                if (statusCode == 200 && code == 0) {
                    isSuccess = true;
                    JSONObject dataObject = object.getJSONObject("data");
                    // The fid and thumbnail from the response are saved into the record's meta
                    // info. optString stores an empty string when a field is absent, and
                    // file_struct is copied only when present.
                    record.getMetaInfo().put("fid", dataObject.optString("fid"));
                    record.getMetaInfo().put("thumbnail", dataObject.optString("thumbnail"));
                    if (dataObject.has("file_struct")) {
                        record.getMetaInfo().put("file_struct",
                                dataObject.optJSONObject("file_struct"));
                    }
                } else {
                    // A JSON error code, when present, takes precedence over the HTTP status. For
                    // example, HTTP 200 with code 41000 fails as 41000, and HTTP 500 with no code
                    // fails as 500.
                    responseCode = hasCode ? code : statusCode;
                    errorMsg = hasCode ? object.optString("message") : data + "_" + response.error();
                    throw new ErrorCodeException(responseCode, errorMsg);
                }
            } else {
                responseCode = statusCode;
                errorMsg = "data is empty_" + response.error();
                throw new ErrorCodeException(statusCode, "finish-" + errorMsg);
            }
        } finally {
            HttpHeaders headers = response == null ? null : response.headers();
            // The report is sent on both success and failure. Its duration is measured from just
            // before execute, and its final argument is 0 because this path never retries.
            PerformanceStats.reportUploadFinish(record, (isSuccess ? 1 : 0), responseCode, errorMsg, SystemClock.uptimeMillis() - sendStartTime, headers, 0);
            if (response != null) {
                response.close();
            }
        }
        // Reached only on success, since every failure path throws before here, so failed finishes
        // bank no run time.
        accumulateRunTime(record);
    }

    @Override
    public void notifyState(String sessionId, int state, int count) {
        ULog.i("CLOUD_DRIVE_Upload_PP", "upload onSessionStateChanged:sessionId=" + sessionId + ", sessionState=" + state + ", affectCount=" + count);
        if (state == FileUploadSession.SessionState.ClearAll.code()
                || state == FileUploadSession.SessionState.PauseAll.code()
                || state == FileUploadSession.SessionState.Suspend.code()) {
            synchronized (totalStartTimes) {
                totalStartTimes.clear();
            }
            clearRunStartTimes();
        }

        // Only ResumeAll, PauseAll, KeepOn and Suspend map to a transition. Any other state,
        // ClearAll included, leaves the labels null and the emptiness check skips the report.
        if (count > 0) {
            String previousState = null;
            String currentState = null;
            String actionType = null;
            if (state == FileUploadSession.SessionState.ResumeAll.code()) {
                currentState = "going";
                previousState = "pause";
                actionType = "hand";
            } else if (state == FileUploadSession.SessionState.PauseAll.code()) {
                previousState = "going";
                currentState = "pause";
                actionType = "hand";
            } else if (state == FileUploadSession.SessionState.KeepOn.code()) {
                previousState = "waiting";
                currentState = "going";
                actionType = "auto";
            } else if (state == FileUploadSession.SessionState.Suspend.code()) {
                previousState = "going";
                currentState = "waiting";
                actionType = "auto";
            }

            if (!TextUtils.isEmpty(previousState)
                    && !TextUtils.isEmpty(currentState)
                    && !TextUtils.isEmpty(actionType)) {
                CloudDriveStats.PerformanceStats.reportTaskState(sessionId, "upload", previousState, currentState, actionType, "multiple");
            }
        }
    }

    /**
     * With an exception, sends a part-error stat and optionally a span. Without one, passes the
     * finished part's range and size to the speed reporter.
     */
    public void onPartUploaded(FileUploadRecord record, int partIndex, long partStart, long partEnd, long partSize, Exception exception) {
        if (exception != null) {
            long currentTime = System.currentTimeMillis();
            String excepMsg = exception.getMessage();
            int statusCode = -1;
            String errorCode = "";
            String requestId = "";
            // Only ServiceException carries an HTTP status, error code and request id. Other
            // exceptions are reported with status -1 and empty strings.
            if (exception instanceof ServiceException) {
                ServiceException e = (ServiceException) exception;
                statusCode = e.getStatusCode();
                errorCode = e.getErrorCode();
                requestId = e.getRequestId();
            }
            HashMap<String, String> attributeMap = new HashMap<>();
            String taskId = record.getTaskId();
            String filePath = PerformanceStats.getUploadFilePath(record);
            attributeMap.put("ev_ac", "upload_request");
            attributeMap.put("action", "upload_part_error");
            attributeMap.put("record_id", record.getRecordId());
            attributeMap.put("task_id", taskId);
            attributeMap.put("part_index", String.valueOf(partIndex));
            attributeMap.put("status_code", String.valueOf(statusCode));
            attributeMap.put("fail_code", errorCode);
            attributeMap.put("fail_msg", excepMsg);
            attributeMap.put("request_id", requestId);
            attributeMap.put("file_path", filePath);
            // For a 400 InvalidDigest error, cause_code records a further cause. It first tries
            // the URI or path error mapping and, if that gives nothing new, checks whether the
            // file's size on disk still matches the record's total size.
            if (statusCode == 400 && errorCode.contains("InvalidDigest")) {
                String obtainCode;
                String path = record.getFileUri();
                if (!TextUtils.isEmpty(path)) {
                    obtainCode = String.valueOf(CloudDriveUtils.getUriErrorCode(Uri.parse(path), statusCode));
                } else {
                    obtainCode = String.valueOf(CloudDriveUtils.getPathErrorCode(record.getFilePath(), statusCode));
                }
                // When the mapping returned the status unchanged, a size mismatch is reported as
                // -1. A missing file has a length of 0 and counts as a mismatch for any non-empty
                // upload.
                if (obtainCode.equals(String.valueOf(statusCode)) && !TextUtils.isEmpty(filePath)) {
                    long localSize = new File(filePath).length();
                    long totalSize = record.getTotalSize();
                    if (localSize != totalSize) {
                        obtainCode = "-1";
                    }
                }
                attributeMap.put("cause_code", obtainCode);
            }
            String backupRecordId = record.getMetaInfoItem("backup_record_id");
            String backupType = record.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupRecordId)) {
                attributeMap.put("backup_record_id", backupRecordId);
                attributeMap.put("backup", "1");
            }
            String upType = CloudDriveStats.PerformanceStats.getUploadSessionType(record);
            attributeMap.put("session_type", upType);
            CloudDriveStats.reportStat("clouddrive_perf_timing", null, attributeMap);

            if (UploadTracer.getInstance().isEnabled()) {
                Tracer tracer = UploadTracer.getInstance().getTracer();
                SpanBuilder spanBuilder = new SpanBuilder("upload_task_part_error", tracer);
                spanBuilder.setAttribute("file_path", filePath);
                spanBuilder.setAttribute("task_id", taskId);
                spanBuilder.setAttribute("part_index", partIndex);
                spanBuilder.setAttribute("request_id", requestId);
                if (!TextUtils.isEmpty(backupRecordId)) {
                    spanBuilder.setAttribute("backup_record_id", backupRecordId);
                }
                UploadTracer.addDimensions(spanBuilder, !TextUtils.isEmpty(backupRecordId), upType, CloudDriveStats.PerformanceStats.getBackupTaskId(backupType));
                // dim_3 carries the HTTP status, which is -1 for exceptions that are not
                // ServiceException.
                spanBuilder.setAttribute("dim_3", statusCode);

                UploadTracer.UploadSpan span = new UploadTracer.UploadSpan(spanBuilder);
                span.startTime = currentTime;
                // The part-error span is marked as an error up front, with the exception message
                // as its status and the OSS error code as its tag key.
                span.statusCode = SpanStatus.SpanStatusCode.error;
                span.statusMessage = excepMsg;
                span.tagKey = errorCode;
                span.tagValue = excepMsg;
                UploadTracer.getInstance().registerCallback(record, span);
            }

        } else {
            UploadSpeedReporter.INSTANCE.addUploadPart(record, partIndex, partStart, partEnd, partSize);
        }
    }

    /** Part lists are not reported; the parts' stats come with each finished request. */
    @Override
    public void onPartsUpdated(FileUploadRecord record, List<SinglePartResult> parts) {
    }

    /**
     * Calls the finish endpoint with the list of uploaded parts (etag and part number). It retries
     * once after a 2-second sleep when the server returns code 43001. A record with no upload id
     * returns without any request or run-time change.
     */
    public void finishMultipartUpload(FileUploadRecord record, List<SinglePartResult> list) throws Exception {
        if (TextUtils.isEmpty(record.getUploadId())) {
            return;
        }
        boolean isSuccess = false;
        int responseCode = -1;
        String errorMsg = "";
        HttpResponse response = null;
        long sendStartTime = SystemClock.uptimeMillis();
        int checkStandardRetryTime = 0;
        try {
            String url = CloudDriveHelper.expandUcParamStr(CMSService.getInstance().getParamConfig("cloud_drive_upload_finish",
                    CloudDriveHelper.getServerHost() + "/1/clouddrive/file/upload/finish?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
            JSONObject body = new JSONObject();
            body.put("task_id", record.getTaskId());
            body.put("pds_version", "std");
            body.put("fetch_file_name", true);
            JSONArray array = new JSONArray();
            // The part list is sent in the given order, one JSON object per part. An empty list
            // gives an empty part_info_list.
            for (SinglePartResult part : list) {
                JSONObject object = new JSONObject();
                object.put("etag", part.getETag());
                object.put("part_number", part.getPartNumber());
                array.put(object);
            }
            body.put("part_info_list", array);
            byte[] bytes = body.toString().getBytes();
            // The timer starts after the body is built and before the loop, so the reported
            // duration covers every attempt, including the 2-second retry sleep.
            sendStartTime = SystemClock.uptimeMillis();
            while (true) {
                // The builder and auth headers are rebuilt on every attempt, so a retry gets a
                // fresh timestamp, while the body bytes are reused.
                HttpRequest.Builder builder = Http.post(url, bytes).contentType("application/json");
                CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
                UploadTracer.addTraceHeaders(builder, record);
                response = builder.execute();
                int returnCode = response.statusCode();
                String data = CloudDriveHelper.readResponseBody(response);
                if (TextUtils.isEmpty(data)) {
                    responseCode = returnCode;
                    throw new ErrorCodeException(returnCode, "finish-data is empty_" + response.error());
                }
                boolean hasCode = false;
                int code = -1;
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    if (object.has("code")) {
                        hasCode = true;
                        code = object.optInt("code", -1);
                    }
                } catch (Exception e) {
                    responseCode = returnCode;
                    throw new ErrorCodeException(returnCode, "finish-" + data + "_" + response.error());
                }
                // On success the fid, file name, thumbnail and object key from the response are
                // stored on the record, and file_struct and pdir_fid are copied only when present.
                // The record is then marked Uploaded before the loop ends.
                if (returnCode == 200 && code == 0) {
                    isSuccess = true;
                    JSONObject dataObject = object.getJSONObject("data");
                    record.getMetaInfo().put("fid", dataObject.optString("fid"));
                    record.getMetaInfo().put("cloud_file_name", dataObject.optString("file_name"));
                    record.getMetaInfo().put("thumbnail", dataObject.optString("thumbnail"));
                    record.setObjectKey(dataObject.optString("obj_key"));
                    if (dataObject.has("file_struct")) {
                        record.getMetaInfo().put("file_struct",
                                dataObject.optJSONObject("file_struct"));
                    }
                    if (dataObject.has("pdir_fid")) {
                        record.getMetaInfo().put("pdir_fid",
                                dataObject.optString("pdir_fid"));
                    }
                    record.setState(State.Uploaded);
                    break;
                }
                // 如果命中一次重试错误，则进行重试，最多重试一次。
                if (hasCode && code == 43001 && checkStandardRetryTime == 0) {
                    response.close();
                    response = null;
                    Thread.sleep(2000);
                    checkStandardRetryTime++;
                    continue;
                }
                // As in finishUpload, a JSON error code takes precedence over the HTTP status. For
                // example, HTTP 200 with code 43001 on the second attempt fails as 43001.
                responseCode = hasCode ? code : returnCode;
                throw new ErrorCodeException(responseCode, "finish-" + (hasCode ?
                        object.optString("message") : data + "_" + response.error()));
            }
        } catch (Exception e) {
            errorMsg = e.getLocalizedMessage();
            throw new ErrorCodeException(responseCode, "finish-" + errorMsg);
        } finally {
            HttpHeaders headers = response == null ? null : response.headers();
            // The report's final argument is the retry count, 0 or 1, so a success after the 43001
            // retry can be told apart from a first-try success.
            PerformanceStats.reportUploadFinish(record, (isSuccess ? 1 : 0), responseCode, errorMsg, SystemClock.uptimeMillis() - sendStartTime, headers, checkStandardRetryTime);
            if (response != null) {
                response.close();
            }
        }
        // Reached only when the loop broke on success, so only a successful multipart finish banks
        // run time here.
        accumulateRunTime(record);
    }

    @Override
    public void onRequestFinished(FileUploadRecord record, OssResult ossResult, int parallelCount, long startTime) {
        HashMap<String, String> attributeMap = new HashMap<>();
        attributeMap.put("ev_ac", "upload_request");
        attributeMap.put("action", "upload_data");
        attributeMap.put("record_id", record.getRecordId());
        String backupRecordId = record.getMetaInfoItem("backup_record_id");
        String backupType = record.getMetaInfoItem("backup_type");
        if (!TextUtils.isEmpty(backupRecordId)) {
            attributeMap.put("backup_record_id", backupRecordId);
            attributeMap.put("backup", "1");
        }
        attributeMap.put("time_cost", String.valueOf(startTime));
        attributeMap.put("task_id", record.getTaskId());
        attributeMap.put("content_type", record.getContentType());
        attributeMap.put("backup_type", backupType);
        attributeMap.put("parallel_count", String.valueOf(parallelCount));
        String reqId = "";
        String body = "";
        int statusCode = -1;
        // A null result is reported with an empty request id, empty body and status -1.
        if (ossResult != null) {
            reqId = ossResult.getRequestId();
            statusCode = ossResult.getStatusCode();
            if (ossResult instanceof MultipartResponse) {
                body = ((MultipartResponse) ossResult).getResponseBody();
            }
        }
        attributeMap.put("oss_req_id", reqId);
        attributeMap.put("oss_resp_code", String.valueOf(statusCode));
        attributeMap.put("oss_resp_body", body);

        CloudDriveStats.reportStat("clouddrive_perf_timing", null, attributeMap);
        // The span, and the total-time addition below, happen only for records uploaded as a whole
        // object (isUploadByOverall).
        if (UploadTracer.getInstance().isEnabled() && record.isUploadByOverall()) {
            long time = System.currentTimeMillis();
            Tracer tracer = UploadTracer.getInstance().getTracer();
            SpanBuilder spanBuilder = new SpanBuilder("upload_task_data_finish", tracer);
            spanBuilder.setStartTime(time - startTime);
            spanBuilder.setAttribute("file_path", PerformanceStats.getUploadFilePath(record));
            if (!TextUtils.isEmpty(backupRecordId)) {
                spanBuilder.setAttribute("backup_record_id", backupRecordId);
            }
            String upType = CloudDriveStats.PerformanceStats.getUploadSessionType(record);
            UploadTracer.addDimensions(spanBuilder, !TextUtils.isEmpty(backupRecordId), upType, CloudDriveStats.PerformanceStats.getBackupTaskId(backupType));
            // Only HTTP 200 counts as success for the span status. Any other status, including -1
            // for a null result, is marked as an error.
            boolean suc = statusCode == 200;
            spanBuilder.setAttribute("dim_3", statusCode);
            spanBuilder.setAttribute("oss_req_id", reqId);
            UploadTracer.UploadSpan span = new UploadTracer.UploadSpan(spanBuilder);
            span.startTime = time;
            span.statusCode = suc ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            span.statusMessage = body;
            UploadTracer.getInstance().registerCallback(record, span);
        }

        if (record.isUploadByOverall()) {
            record.appendTotalTime(startTime);
        }
        accumulateRunTime(record);
    }

    @Override
    public void notifyRecordsDeleted(List<FileUploadRecord> list, UploadListener.UploadRecordsCallback cb) {
        if (list == null || list.isEmpty()) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (FileUploadRecord record: list) {
            // Records already Uploaded are left out of task_ids but still have their marks
            // cleared. If every record is Uploaded, the request is sent with an empty task_ids
            // array.
            if (record.getState() != State.Uploaded) {
                jsonArray.put(record.getTaskId());
            }
            removeTotalStartTime(record);
            removeRunStartTime(record);
        }
        try {
            String url = CloudDriveHelper.expandUcParamStr(CDParamsService.getInstance().getParamConfig("cloud_drive_upload_abort",
                    CloudDriveHelper.getServerHost() + "/1/clouddrive/task/status?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
            JSONObject body = new JSONObject();
            body.put("task_ids", jsonArray);
            body.put("op_type", 0);
            body.put("select_type", 0);

            HttpRequest.Builder builder = Http.post(url, body.toString().getBytes());
            // The Handler on the main looper makes both onResponse and onFailure run on the main
            // thread.
            builder.contentType("application/json").callbackHandler(new Handler(Looper.getMainLooper()));
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            builder.callback(new HttpSimpleCallback() {
                @Override
                public void onResponse(HttpRequest request, HttpResponse response) {
                    try {
                        String jsonResp = response.string();
                        JSONObject object = new JSONObject(jsonResp);
                        // A body code of 0 reports success. Any other code reports failure with
                        // that code and the raw response. Unreadable JSON or a missing code field
                        // is caught below and reported as failure with code 0.
                        int code = object.getInt("code");
                        if (code == 0) {
                            cb.onResult(true, 0, null);
                        } else {
                            cb.onResult(false, code, "upload abort fail: " + jsonResp);
                        }
                    } catch (Exception e) {
                        cb.onResult(false, 0, e.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpRequest request, HttpException e) {
                    cb.onResult(false, 0, e.getMessage());
                }
            });
            builder.enqueue();
        } catch (JSONException e) {
            cb.onResult(false, 0, e.getMessage());
        }
    }
}
