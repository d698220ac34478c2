/*
 * Implements the three server calls a multipart upload makes through UploadSink: sending the file
 * hashes to learn whether the server already holds the file, fetching signed upload URLs for a set
 * of parts, and paging through the parts already stored. Each method builds a JSON body from the
 * FileUploadRecord and posts it with auth and trace headers to a URL read from CMS config, which
 * falls back to a built-in default. A reply counts as good only when the HTTP status is 200 and
 * the JSON code is 0. Results are written back into the record's meta info and state, and each
 * request reports one timing stat, either on the success path or in the finally block.
 * partSizeInfo is read the same way throughout: normal part size, part count, last part size.
 */
package app.clouddrive.upload3;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ServiceException;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadTaskInfo;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import oss.SinglePartResult;

import app.idrecord.TimedIdList;

import app.clouddrive.backup.UploadTracer;

import clouddrive.backup.BackupUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.upload.support.UploadSink;

/**
 * Encapsulates the cloud drive HTTP interfaces required by the multipart upload flow:
 * update hash, getUploadUrls, and listParts.
 */
public class CloudDriveUploadClient implements UploadSink {

    /**
     * Returns true when the server says the file needs no upload. That happens either because it
     * matched the hashes (finish) or because a backup that may not repeat is flagged as a repeat.
     * In both cases the record is marked Uploaded, with a result code that tells the two apart.
     * Returns false when the request succeeded but the server still needs the data. Throws
     * ErrorCodeException on any failure.
     */
    @Override
    public boolean updateHash(FileUploadRecord uploadRecord, String quickHash1, String fullHash, long
            serverFileSize) throws Exception {
        uploadRecord.getFilePath();
        uploadRecord.getTotalSize();

        HttpResponse response = null;
        long beforeExecute = 0;
        int code = -1;
        String message = "";
        // Stays true unless the record carries a backup_record_id, so the repeat-backup check
        // further down runs only for backups whose policy forbids repeats.
        boolean allowRepeat = true;
        boolean success = false;
        boolean isFinish = false;
        boolean isDuplicate = false;
        // set once the result has been reported, so the finally block does not report it again
        boolean reported = false;
        try {
            // The CMS key overrides the whole endpoint; the string literal is used only when no
            // config value is present.
            String url = CloudDriveHelper.toEncodedUrl(CMSService.getInstance().getParamConfig("cloud_drive_upload_update_hash", CloudDriveHelper.getApiHost() + "/1/clouddrive/file/update/hash?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));

            JSONObject reqJson = new JSONObject();
            reqJson.put("md5", quickHash1);
            reqJson.put("sha1", fullHash);
            reqJson.put("task_id", uploadRecord.getTaskId());
            String backupRecordId = uploadRecord.getMetaInfoItem("backup_record_id");
            if (!TextUtils.isEmpty(backupRecordId)) {
                allowRepeat = BackupUtils.allowRepeatBackup(uploadRecord);
                reqJson.put("allow_repeat_backup", allowRepeat);
            }

            HttpRequest.Builder builder = Http.post(url, reqJson.toString().getBytes());
            builder.contentType("application/json");
            // Auth headers get the wall-clock time, while the duration is measured with
            // uptimeMillis, which is monotonic and so not affected by wall-clock changes.
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            UploadTracer.addTraceHeaders(builder, uploadRecord);

            beforeExecute = SystemClock.uptimeMillis();
            response = builder.execute();

            String bodyString = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();

            // An empty body fails with the HTTP status as its code, and the message carries the
            // response's own error text.
            if (TextUtils.isEmpty(bodyString)) {
                code = statusCode;
                message = "data is empty" + "_" + response.error();
                throw new ErrorCodeException(code, "upload/hash-" + message);
            }

            // hasCode separates a missing code field from a code of -1, so the failure branch can
            // choose between the server's code and message and the raw status and body.
            boolean hasCode = false;
            int resultCode = -1;
            JSONObject respJson;
            try {
                respJson = new JSONObject(bodyString);
                if (respJson.has("code")) {
                    hasCode = true;
                    resultCode = respJson.optInt("code", -1);
                }
            } catch (Exception parseError) {
                code = statusCode;
                message = bodyString + "_" + response.error();
                throw new ErrorCodeException(code, "upload/hash-" + message);
            }
            // Worked case: status 200 with {"code":31001,"message":"x"} fails with code 31001 and
            // message x. Status 500 with a body that has no code field fails with code 500 and the
            // body text.
            if (statusCode != 200 || !hasCode || resultCode != 0) {
                code = hasCode ? resultCode : statusCode;
                if (hasCode) {
                    message = respJson.optString("message");
                } else {
                    message = bodyString + "_" + response.error();
                }
                throw new ErrorCodeException(code, "upload/hash-" + message);
            }

            // A missing data object throws JSONException, which the catch below rethrows with code
            // still -1. success is set only after this line, so that case is reported with result
            // 0.
            JSONObject data = respJson.getJSONObject("data");
            success = true;

            // A repeat backup is treated as done: it returns true before finish is read and is
            // stamped with the DUPLICATE result code.
            if (!allowRepeat) {
                isDuplicate = data.has("repeat_backup") && data.optBoolean("repeat_backup");
                if (isDuplicate) {
                    uploadRecord.setState(FileUploadRecord.State.Uploaded);
                    uploadRecord.setUploadStateCode(CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code());
                    reported = true;
                    HttpHeaders updateDupHeaders = response.headers();
                    CloudDriveStats.PerformanceStats.reportUploadUpdateHash(uploadRecord, 1, code, message,
                            SystemClock.uptimeMillis() - beforeExecute, updateDupHeaders, quickHash1, fullHash, serverFileSize, isFinish, isDuplicate);
                    response.close();
                    return true;
                }
            }

            // getBoolean makes a missing finish field a failure rather than a false.
            isFinish = data.getBoolean("finish");
            if (isFinish) {
                // On a hash hit, the server's thumbnail, fid and file name are stored in the
                // record's meta info. pdir_fid is copied only when path_fid_map has an entry keyed
                // by the record's dir_name.
                uploadRecord.getMetaInfo().put("thumbnail", data.optString("thumbnail"));
                uploadRecord.getMetaInfo().put("fid", data.optString("fid"));
                uploadRecord.getMetaInfo().put("cloud_file_name", data.optString("file_name"));
                if (data.has("path_fid_map")) {
                    JSONObject pathFidMap = data.getJSONObject("path_fid_map");
                    if (pathFidMap.has(uploadRecord.getMetaInfo().optString("dir_name"))) {
                        uploadRecord.getMetaInfo().put("pdir_fid", pathFidMap.get(uploadRecord.getMetaInfo().optString("dir_name")));
                    }
                }
                uploadRecord.setState(FileUploadRecord.State.Uploaded);
                uploadRecord.setUploadStateCode(CloudDriveStats.PerformanceStats.ResultCode.FAST_SUCC.code());
                reported = true;
                HttpHeaders updateOkHeaders = response.headers();
                CloudDriveStats.PerformanceStats.reportUploadUpdateHash(uploadRecord, 1, code, message,
                        SystemClock.uptimeMillis() - beforeExecute, updateOkHeaders, quickHash1, fullHash, serverFileSize, isFinish, isDuplicate);
                response.close();
                return true;
            }
        } catch (Exception e) {
            message = e.getLocalizedMessage();
            throw new ErrorCodeException(code, "upload/hash-" + message);
        } finally {
            // Reached on failure and on the not-finished path. success is 1 only in the latter
            // case, so the stat separates a request that worked but needs a full upload from one
            // that failed.
            if (!reported) {
                HttpHeaders updateFailHeaders = response != null ? response.headers() : null;
                CloudDriveStats.PerformanceStats.reportUploadUpdateHash(uploadRecord, success ? 1 : 0, code, message,
                        SystemClock.uptimeMillis() - beforeExecute, updateFailHeaders, quickHash1, fullHash, serverFileSize, isFinish, isDuplicate);
                if (response != null) {
                    response.close();
                }
            }
        }
        // The server accepted the hashes but holds no copy, so the caller has to upload the parts.
        return false;
    }

    /**
     * Requests one signed URL per zero-based index in partsToFetch and returns them keyed by the
     * server's part_number. Each UploadTaskInfo packs the URL into taskName, the part number into
     * status, the part size into errorCode, the signature into message and the shared headers
     * object into extras. quickHash needs an entry for every index fetched and for the index
     * before each nonzero one.
     */
    @Override
    public Map<Integer, UploadTaskInfo> getUploadUrls(FileUploadRecord uploadRecord, int[] partSizeInfo, List<TimedIdList> quickHash, List<Integer> partsToFetch) throws Exception {
        HttpResponse response = null;
        long beforeExecute = 0;
        int code = -1;
        String message = "";
        // set once the result has been reported, so the finally block does not report it again
        boolean reported = false;
        try {
            String url = CloudDriveHelper.toEncodedUrl(CMSService.getInstance().getParamConfig("cloud_drive_upload_get_upload_urls", CloudDriveHelper.getApiHost() + "/1/clouddrive/file/upload/getUploadUrls?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));

            JSONObject reqJson = new JSONObject();
            reqJson.put("upload_id", uploadRecord.getUploadId());
            reqJson.put("task_id", uploadRecord.getTaskId());
            // A record without header_ver requests the std header version.
            String headerVer = uploadRecord.getMetaInfoItem("header_ver");
            if (TextUtils.isEmpty(headerVer)) {
                reqJson.put("header_ver", "std");
            } else {
                reqJson.put("header_ver", headerVer);
            }
            JSONArray partInfoList = new JSONArray();
            reqJson.put("part_info_list", partInfoList);
            // Indexes are zero-based here and sent one-based. With partSizeInfo {4194304, 3,
            // 1000}, index 2 is the last part and goes out as part_number 3 with part_size 1000,
            // while indexes 0 and 1 go out with 4194304.
            for (Integer partNumber : partsToFetch) {
                int partNumberInThread = partNumber;
                int partSize = partSizeInfo[0];
                int currentThreadMaxPartNumber = partSizeInfo[1];

                if (partNumberInThread == currentThreadMaxPartNumber - 1) {
                    partSize = partSizeInfo[2];
                }
                JSONObject partInfoJson = new JSONObject();
                partInfoList.put(partInfoJson);
                partInfoJson.put("part_number", partNumberInThread + 1);
                partInfoJson.put("part_size", partSize);
                // content_md5 is the name of the quickHash entry at this part's own index.
                partInfoJson.put("content_md5", quickHash.get(partNumberInThread).getName());
                partInfoJson.put("content_type", "application/octet-stream");
                // Every part after the first carries a parallel_sha1_ctx built from two entries.
                // part_offset comes from the time of the entry at this index, and the h array
                // comes from the ids of the entry before it.
                if (partNumberInThread != 0) {
                    TimedIdList etagInfo = quickHash.get(partNumberInThread);
                    JSONObject parallelSha1Ctx = new JSONObject();
                    parallelSha1Ctx.put("part_offset", etagInfo.getTime());
                    JSONArray hJson = new JSONArray();

                    etagInfo = quickHash.get(partNumberInThread - 1);
                    long[] etags = etagInfo.getIds();
                    for (long etag : etags) {
                        hJson.put(etag);
                    }
                    parallelSha1Ctx.put("h", hJson);
                    partInfoJson.put("parallel_sha1_ctx", parallelSha1Ctx);
                }
            }

            HttpRequest.Builder builder = Http.post(url, reqJson.toString().getBytes());

            builder.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            UploadTracer.addTraceHeaders(builder, uploadRecord);

            beforeExecute = SystemClock.uptimeMillis();
            response = builder.execute();

            String bodyString = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();

            if (TextUtils.isEmpty(bodyString)) {
                code = statusCode;
                message = "data is empty" + "_" + response.error();
                throw new ErrorCodeException(code, "getUploadUrls-" + message);
            }
            boolean hasCode = false;
            int resultCode = -1;
            JSONObject respJson;
            try {
                respJson = new JSONObject(bodyString);
                if (respJson.has("code")) {
                    hasCode = true;
                    resultCode = respJson.optInt("code", -1);
                }
            } catch (Exception parseError) {
                code = statusCode;
                message = bodyString + "_" + response.error();
                throw new ErrorCodeException(code, "getUploadUrls-" + message);
            }
            if (statusCode != 200 || !hasCode || resultCode != 0) {
                code = hasCode ? resultCode : statusCode;
                if (hasCode) {
                    message = respJson.optString("message");
                } else {
                    message = bodyString + "_" + response.error();
                }
                throw new ErrorCodeException(code, "getUploadUrls-" + message);
            }

            // headers and upload_urls are both required; a missing one throws JSONException, which
            // the catch turns into ErrorCodeException.
            JSONObject data = respJson.getJSONObject("data");
            JSONObject headers = data.getJSONObject("headers");
            UploadTaskInfo uploadTaskInfo;

            JSONArray uploadUrls = data.getJSONArray("upload_urls");
            Map<Integer, UploadTaskInfo> ret = new HashMap<>();
            int partSize = partSizeInfo[0];
            // The response part_number is one-based, so it is compared with the part count itself.
            // In the example above, part 3 gets size 1000 and parts 1 and 2 get 4194304.
            for (int i = 0; i < uploadUrls.length(); i++) {
                JSONObject uploadInfoJson = uploadUrls.getJSONObject(i);
                int partNumberInThread = uploadInfoJson.getInt("part_number");
                uploadTaskInfo = new UploadTaskInfo();
                uploadTaskInfo.setTaskName(uploadInfoJson.getString("upload_url"));
                uploadTaskInfo.setStatus(partNumberInThread);
                // Every returned part shares the same headers object from the response rather than
                // holding its own copy.
                uploadTaskInfo.setExtras(headers);
                if (partNumberInThread == partSizeInfo[1]) {
                    uploadTaskInfo.setErrorCode(partSizeInfo[2]);
                } else {
                    uploadTaskInfo.setErrorCode(partSize);
                }
                // A missing signature_info or signature fails the whole call, not just that part.
                JSONObject signInfo = uploadInfoJson.getJSONObject("signature_info");
                uploadTaskInfo.setMessage(signInfo.getString("signature"));
                // fails when auth_type is missing
                signInfo.getString("auth_type");
                ret.put(partNumberInThread, uploadTaskInfo);
            }
            reported = true;
            HttpHeaders urlsOkHeaders = response.headers();
            // An empty upload_urls array still returns normally, but the stat records result 0 for
            // it.
            CloudDriveStats.PerformanceStats.reportUploadUrls(uploadRecord, ret.isEmpty() ? 0 : 1, code, message,
                    SystemClock.uptimeMillis() - beforeExecute, urlsOkHeaders, partsToFetch.size());
            response.close();
            return ret;
        } catch (Exception e) {
            message = e.getMessage();
            throw new ErrorCodeException(code, "getUploadUrls-" + message);
        } finally {
            // Only failures reach this report, so the result is always 0; partsToFetch.size() is
            // reported in both paths.
            if (!reported) {
                HttpHeaders urlsFailHeaders = response != null ? response.headers() : null;
                CloudDriveStats.PerformanceStats.reportUploadUrls(uploadRecord, 0, code, message,
                        SystemClock.uptimeMillis() - beforeExecute, urlsFailHeaders, partsToFetch.size());
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    /**
     * Pages through the parts the server already holds for this task. Each part is added as a
     * SinglePartResult with a quoted etag, its number is recorded, and the method returns the
     * summed byte size of the listed parts. A nonzero finish_status ends the listing early and is
     * returned in place of a size. Status 2 also marks the record Uploaded and saves fid,
     * thumbnail and object key. Further pages are fetched by recursing with
     * next_part_number_marker, and each page is reported on its own.
     */
    @Override
    public long listParts(List<SinglePartResult> uploadedParts, List<Integer> uploadedPartsNumber,
                          int[] partSizeInfo, FileUploadRecord uploadRecord, String lastMarker) throws ServiceException {
        // The URL is built before the try, so a failure here throws without any stat being
        // reported.
        String url = CloudDriveHelper.toEncodedUrl(CMSService.getInstance().getParamConfig("cloud_drive_upload_list_parts", CloudDriveHelper.getApiHost() + "/1/clouddrive/file/upload/listPart?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"));
        HttpResponse response = null;
        long beforeExecute = 0;
        int code = -1;
        String message = "";
        boolean success = false;
        // set once the result has been reported, so the finally block does not report it again
        boolean reported = false;
        int size = 0;
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("task_id", uploadRecord.getTaskId());
            // lastMarker is the paging cursor; the marker from each reply becomes the next call's
            // value.
            reqJson.put("next_part_number_marker", lastMarker);
            reqJson.put("fetch_file_name", true);

            HttpRequest.Builder builder = Http.post(url, reqJson.toString().getBytes());
            builder.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            UploadTracer.addTraceHeaders(builder, uploadRecord);

            beforeExecute = SystemClock.uptimeMillis();
            response = builder.execute();

            String bodyString = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();

            if (TextUtils.isEmpty(bodyString)) {
                code = statusCode;
                message = "data is empty" + "_" + response.error();
                throw new ErrorCodeException(code, "listPart-" + message);
            }

            boolean hasCode = false;
            int resultCode = -1;
            JSONObject respJson;
            try {
                respJson = new JSONObject(bodyString);
                if (respJson.has("code")) {
                    hasCode = true;
                    resultCode = respJson.optInt("code", -1);
                }
            } catch (Exception parseError) {
                code = statusCode;
                message = bodyString + "_" + response.error();
                throw new ErrorCodeException(code, "listPart-" + message);
            }
            if (statusCode != 200 || !hasCode || resultCode != 0) {
                code = hasCode ? resultCode : statusCode;
                if (hasCode) {
                    message = respJson.optString("message");
                } else {
                    message = bodyString + "_" + response.error();
                }
                throw new ErrorCodeException(code, "listPart-" + message);
            }
            success = true;
            JSONObject data = respJson.getJSONObject("data");
            // finish_status defaults to 0 when absent, and 0 means the listing continues.
            int finishStatus = data.optInt("finish_status", 0);
            if (finishStatus != 0) {

                if (finishStatus == 2) {
                    uploadRecord.getMetaInfo().put("fid", data.optString("fid"));
                    uploadRecord.getMetaInfo().put("thumbnail", data.optString("thumbnail"));
                    uploadRecord.setObjectKey(data.optString("obj_key"));
                    uploadRecord.setState(FileUploadRecord.State.Uploaded);
                }
                // reported as a success by the finally block
                return finishStatus;
            }
            // A reply without uploaded_parts adds nothing, but its marker is still followed.
            JSONArray jsonArray = data.optJSONArray("uploaded_parts");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject uploadedPartJson = jsonArray.getJSONObject(i);
                    int partNumber = uploadedPartJson.getInt("part_number");
                    // Double quotes are added around the etag before it is stored.
                    String etag = "\"" + uploadedPartJson.getString("etag") + "\"";
                    SinglePartResult singlePartResult = new SinglePartResult(partNumber, etag);
                    uploadedParts.add(singlePartResult);
                    uploadedPartsNumber.add(partNumber);
                    // Worked case: with partSizeInfo {4194304, 3, 1000}, listed parts 1 and 3 add
                    // 4194304 + 1000 = 4195304 to size.
                    if (partNumber == partSizeInfo[1]) {
                        size += partSizeInfo[2];
                    } else {
                        size += partSizeInfo[0];
                    }
                }
            }
            // optString yields an empty string when the marker is absent, which stops the
            // recursion.
            String nextMarker = data.optString("next_part_number_marker");

            reported = true;
            HttpHeaders listOkHeaders = response.headers();
            CloudDriveStats.PerformanceStats.reportUploadListPart(uploadRecord, 1, code, message,
                    SystemClock.uptimeMillis() - beforeExecute, listOkHeaders);
            // The response is closed before recursing, so only one page's response is open at a
            // time.
            response.close();
            if (!TextUtils.isEmpty(nextMarker)) {
                // Each deeper call adds the size of its own page, so the result is the total over
                // all pages.
                return size + listParts(uploadedParts, uploadedPartsNumber, partSizeInfo, uploadRecord, nextMarker);
            } else {
                return size;
            }
        } catch (JSONException e) {
            // A JSON error from a required field such as part_number or etag is wrapped with the
            // code captured so far.
            message = e.getLocalizedMessage();
            throw new ErrorCodeException(code, "listPart-" + message);
        } finally {
            // Reached on failure and on the early finish_status return. The latter has success
            // set, so it is reported as a success.
            if (!reported) {
                HttpHeaders listFailHeaders = response != null ? response.headers() : null;
                CloudDriveStats.PerformanceStats.reportUploadListPart(uploadRecord, success ? 1 : 0, code,
                        message, SystemClock.uptimeMillis() - beforeExecute, listFailHeaders);
                if (response != null) {
                    response.close();
                }
            }
        }
    }

}
