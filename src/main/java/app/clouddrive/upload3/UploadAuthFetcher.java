/*
 * Obtains a signed auth key for one upload step of a cloud drive file. It posts the record's task
 * id and the auth metadata as JSON to a configurable auth endpoint, with signing and trace
 * headers, and returns data.auth_key from a reply whose code is zero. Along the way it works out
 * the part number, part count, part size and the time since the last request for the same record.
 * It reports these with the outcome in every case, then closes the response.
 */
package app.clouddrive.upload3;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import app.clouddrive.backup.UploadTracer;

import org.json.JSONObject;

import uploadapi.UploadAuthProvider;

public class UploadAuthFetcher implements UploadAuthProvider {

    /**
     * Last cumulative upload time seen for each record id, so each request reports only the time
     * spent since the previous auth request of that record.
     */
    private final HashMap<String, Long> recordTimes = new HashMap<>();

    /**
     * Reads the partNumber value from the query after the first '?' and returns -1 when there is
     * no '?', no such pair, or the value is not an integer; for example
     * "...?uploadId=a&partNumber=3" gives 3.
     */
    private int parsePartNumber(String authMeta) {
        int qIndex = authMeta.indexOf("?");
        if (qIndex < 0) {
            return -1;
        }
        String authString = authMeta.substring(qIndex + 1);
        String[] subString = authString.split("&");
        for (String sub : subString) {
            String[] equal = sub.split("=");
            if (equal.length == 2 && equal[0].equals("partNumber")) {
                try {
                    return Integer.parseInt(equal[1]);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return -1;
    }

    /**
     * A non-zero result code or an empty body leaves success false and ends in an exception,
     * thrown only after the stats are reported.
     */
    @Override
    public String requestAuthKey(FileUploadRecord fileUploadRecord, String authMeta) throws Exception {
        HttpResponse httpResponse = null;
        String code = "";
        int responseCode = -1;
        boolean success = false;
        int partNumber = -1;
        int partTotal = -1;
        long partSize = -1;
        long timeConsume = -1;
        long netConsume = 0;
        try {
            String url = CDParamsService.getInstance().getParamValue("cloud_drive_upload_auth",
                    CloudDriveHelper.getServerHost() + "/1/clouddrive/file/upload/auth?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
            url = CloudDriveHelper.toEncodedUrl(url);
            // Rounds up so that a short last part still counts; a 10 MB total with 4 MB parts
            // gives 3.
            partTotal = (int) Math.ceil((double) fileUploadRecord.getTotalSize() / (double) fileUploadRecord.getPartSize());
            partSize = fileUploadRecord.getPartSize();
            if (TextUtils.isEmpty(authMeta)) {
                partNumber = -1;
            } else if (authMeta.contains("GET")) {
                partNumber = 0;
                partSize = -1;
            } else if (authMeta.contains("POST")) {
                partNumber = -1;
                partSize = -1;
            } else {
                partNumber = parsePartNumber(authMeta);
                // With the 10 MB and 4 MB example, part 3 gets 10 - 2 * 4 = 2 MB.
                if (partNumber == partTotal) {
                    // the last part only holds the remaining bytes
                    partSize = fileUploadRecord.getTotalSize() - (partTotal - 1) * partSize;
                }
            }
            Long preTotalTime;
            preTotalTime = recordTimes.get(fileUploadRecord.getRecordId());
            // A record with no total time reports -1 and keeps the stored value. Otherwise the
            // first request measures from 0: totals of 5000 then 8000 ms report 5000 then 3000.
            if (fileUploadRecord.getTotalTime() <= 0) {
                timeConsume = -1;
            } else {
                timeConsume = fileUploadRecord.getTotalTime() - (preTotalTime == null ? 0 : preTotalTime);
                recordTimes.put(fileUploadRecord.getRecordId(), fileUploadRecord.getTotalTime());
            }
            JSONObject body = new JSONObject();
            body.put("task_id", fileUploadRecord.getTaskId());
            body.put("auth_meta", authMeta);
            String requestString = body.toString();
            HttpRequest.Builder request = Http.post(url, requestString.getBytes());
            request.contentType("application/json");
            // The sign headers use the server-adjusted current time in milliseconds.
            String cdDate = String.valueOf(DateUtil.getFixedSkewedTimeMillis());
            CloudDriveHelper.addAuthHeaders(request, cdDate);
            UploadTracer.addTraceHeaders(request, fileUploadRecord);
            // Only execute is timed, on the uptime clock, so reading the body is not counted in
            // netConsume.
            long netStart = SystemClock.uptimeMillis();
            httpResponse = request.execute();
            netConsume = SystemClock.uptimeMillis() - netStart;
            String responseText = CloudDriveHelper.readResponseBody(httpResponse);
            int statusCode = httpResponse.statusCode();
            if (!TextUtils.isEmpty(responseText)) {
                JSONObject resultJsonObject = new JSONObject(responseText);
                int resultCode = resultJsonObject.getInt("code");
                if (resultCode == 0) {
                    JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");
                    String authKey = dataJsonObject.getString("auth_key");
                    success = true;
                    return authKey;
                } else {
                    // For this result code the reply may carry the server time in seconds; storing
                    // it changes the time used for later sign headers, and this call still fails.
                    if (resultCode == 43004) {
                        // align the local clock with the server timestamp (seconds)
                        long timestamp = resultJsonObject.optLong("timestamp");
                        if (timestamp > 0) {
                            DateUtil.setCurrentServerTime(timestamp * 1000);
                        }

                    }
                    responseCode = resultCode;
                    code = resultJsonObject.optString("message");
                    throw new ErrorCodeException(responseCode, "auth-" + code);
                }
            } else {
                // With an empty body the HTTP status is reported, and the exception carries code
                // 0.
                responseCode = statusCode;
                code = "data is empty";
                throw new ErrorCodeException(0,
                        "auth-" + code + "-" + responseCode + "-" + httpResponse.error().getMessage());
            }
        } finally {
            // Runs on success and on every failure, even one thrown before the request was sent;
            // in that case headers are null and responseCode may still be -1.
            CloudDriveStats.PerformanceStats.reportUploadAuth(fileUploadRecord, success, responseCode, code, partNumber, partTotal, partSize, timeConsume, netConsume, httpResponse == null ? null : httpResponse.headers());
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }
}
