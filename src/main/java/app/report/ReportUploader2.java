package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.analytics.core.logbuilder.TimeStampAdjustMgr;
import com.uc.anticheat.drc.store.DRCRecord;

import app.http3.HttpConnection;
import app.http3.ReportInfo;
import app.module2.ConfigModule;
import app.module2.ModuleRegistry;
import app.stats4.DrcStatReporter;
import codec.DigestEncoder;
import codec.HexEncoder;
import drc.db.DrcRecordStats;
import net.jalvovia.HttpConnectionFactory;
import util.DataDecryptor;
import drcutil.DrcConstants;
import app.file2.FileUtils3;
import app.logging2.Logger2;
import util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUploader2 {
    /**
     * Uploads once and, on any nonzero result while uploads are enabled, writes the body to a
     * cache file and records it in the database so it can be sent later. Save and insert outcomes
     * are always reported as stats.
     */
    public static void uploadAndPersist(ReportInfo reportInfo, boolean encrypt, boolean deflate, byte[] bodyData, long dataSize) {
        UploadResult r = doUpload(reportInfo, false, encrypt, deflate, bodyData);
        // Only a failed upload is cached. A result code of 0 means the HTTP status was 200 and the
        // server returned status 0.
        if (r.resultCode != 0 && UploadSettings.isEnabled()) {
            Context context = UploadSettings.getContext();
            // Persist to local cache
            String localFilePath = "";
            byte status = FileUtils3.ensureDirectory(PathUtil.getDir(context, "drc").getAbsolutePath() + "/" + reportInfo.getReportName());
            // The file is written only when the directory state is 0 or 2. For any other state,
            // localFilePath stays empty and the save is reported as not done.
            if (status == 2 || status == 0) {
                String baseDir = PathUtil.getDir(context, "drc").getAbsolutePath() + "/" + reportInfo.getReportName();
                String reportName = reportInfo.getReportName();
                // The millisecond timestamp suffix keeps file names apart within one report
                // directory, unless two saves happen in the same millisecond.
                String path = baseDir + "/" + reportName + System.currentTimeMillis();
                FileUtils3.prepareFile(path);
                File file = new File(path);
                FileOutputStream out = null;
                try {
                    out = FileUtils3.openOutputStream(file, false);
                    // reads DrcConstants.level before writing; the value is not used
                    int level = DrcConstants.level;
                    out.write(bodyData);
                    out.close();
                    // Set only after a full write and close, so a non-empty path means the file
                    // holds all of bodyData.
                    localFilePath = path;
                } catch (IOException e) {
                    // localFilePath stays empty
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            // Report save-file stats
            long requestTime = r.startTime;
            int resultCode = r.resultCode;
            int statusCode = r.httpCode;
            long serverStatusCode = r.serverStatus;
            String requestId = r.requestId;
            String errorMsg = r.errorMessage;
            boolean fileSaved = !TextUtils.isEmpty(localFilePath);
            int bodyLen = bodyData.length;
            // dbResultCode is -1 when no file was saved, -2 when the record could not be built,
            // and 0 after the insert was attempted.
            int dbResultCode = -1;
            long now = System.currentTimeMillis();
            if (!fileSaved) {
                dbResultCode = -1;
            } else {
                DRCRecord drcRecord = DRCRecord.create(reportInfo, localFilePath, dataSize, requestTime, encrypt, deflate, false);
                if (drcRecord != null) {
                    List<DRCRecord> inputRecords = new ArrayList<>();
                    inputRecords.add(drcRecord);
                    // Records returned by insertRecords are compared by equals against the input.
                    // Inputs with no match are counted as newly inserted, so one record gives a
                    // count of 0 or 1.
                    List<DRCRecord> insertedRecords = DrcRecordStats.insertRecords(inputRecords);
                    List newInserted = new ArrayList();
                    for (DRCRecord inputRecord : inputRecords) {
                        boolean found = false;
                        for (DRCRecord insertedRecord : insertedRecords) {
                            if (inputRecord.equals(insertedRecord)) {
                                found = true;
                            }
                        }
                        if (!found) {
                            newInserted.add(inputRecord);
                        }
                    }
                    DrcStatReporter.reportDbInsert(reportInfo, newInserted.isEmpty(), newInserted.size());
                    dbResultCode = 0;
                } else {
                    // If no record can be built, the saved file is reported as not saved, because
                    // nothing points to it for a later retry.
                    fileSaved = false;
                    dbResultCode = -2;
                }
            }
            DrcStatReporter.reportSaveFile(reportInfo, resultCode, statusCode, serverStatusCode, requestId, errorMsg, localFilePath, dataSize, requestTime, now, fileSaved, dbResultCode, bodyLen);
        }
    }

    /**
     * Marks the upload as a retry and hands the full UploadResult to the callback. Nothing is
     * cached on failure here. A null callback only drops the result.
     */
    public static void uploadWithCallback(ReportInfo reportInfo, boolean encrypt, boolean deflate, byte[] bodyData, ValueCallback valueCallback) {
        UploadResult r = doUpload(reportInfo, true, encrypt, deflate, bodyData);
        if (valueCallback != null) {
            valueCallback.onReceiveValue(r);
        }
    }

    /**
     * Result codes: 0 success, -1 timeout, -2 non-200 HTTP status, -3 any other throwable, -4
     * empty body, -5 decrypt gave nothing, -6 nonzero server status, -7 bad JSON, -8 connected
     * without a response body. Never throws, and always reports stats and disconnects.
     */
    private static UploadResult doUpload(ReportInfo reportInfo, boolean isRetry, boolean encrypt, boolean deflate, @NonNull byte[] bodyData) {
        long start = System.currentTimeMillis();
        String reqId = "";
        int status = -1;
        String errMsg = "";
        int statusCode = -1;
        long serverStatus = -1L;
        HttpConnection connection = null;
        try {
            connection = HttpConnectionFactory.create(buildSignedUrl(reportInfo, bodyData));

            // Set request method
            connection.setRequestMethod2("POST");
            // Tells the server how to read the body, for example "ec=1&df=0" for encrypted but not
            // deflated.
            connection.setRequestProperty("x-encode", "ec=" + (encrypt ? 1 : 0) + "&df=" + (deflate ? 1 : 0));
            connection.setRequestProperty("content-type", "text/plain");
            connection.setConnectTimeout(UploadSettings.getConnectTimeout());
            connection.setReadTimeout(UploadSettings.getReadTimeout());
            connection.writeBody(bodyData);

            if (connection.isConnected() && !connection.hasResponseBody()) {
                statusCode = connection.getResponseCode();
                status = -8;
                errMsg = connection.getResponseMessage();
            } else {
                statusCode = connection.getResponseCode();
                if (statusCode == 200) {
                    String data = connection.readResponseBody();
                    if (TextUtils.isEmpty(data)) {
                        status = -4;
                        errMsg = "response body null!";
                    } else {
                        // The response is decrypted before JSON parsing, so an empty decrypt
                        // result is told apart from an empty raw body.
                        data = DataDecryptor.decrypt(data);
                        if (TextUtils.isEmpty(data)) {
                            status = -5;
                            errMsg = "response data decrypt error!";
                        } else {
                            try {
                                JSONObject rspData = new JSONObject(data);
                                serverStatus = rspData.optLong("status", -1L);
                                errMsg = rspData.optString("message", "");
                                String metadata = rspData.optString("metadata", "");
                                if (!TextUtils.isEmpty(metadata)) {
                                    try {
                                        // A malformed metadata object leaves reqId empty without
                                        // changing the result code.
                                        reqId = new JSONObject(metadata).optString("req_id", "");
                                    } catch (JSONException e) {
                                    }
                                }
                                // HTTP 200 alone is not success. The decrypted JSON must carry
                                // status 0, and a missing status reads as -1, which gives -6.
                                status = serverStatus != 0 ? -6 : 0;
                            } catch (JSONException e) {
                                status = -7;
                                errMsg = "response body json parser error!";
                            }
                        }
                    }
                    Logger2.debug("response body:" + data + " parser(statusCode:" + serverStatus + " req_id:" + reqId + " errMsg:" + errMsg + ")");
                } else {
                    status = -2;
                    errMsg = "request failed!";
                    Logger2.error("Upload Request Failed!" + statusCode);
                }
            }
        } catch (SocketTimeoutException e) {
            status = -1;
            errMsg = "time out!";
            Logger2.error("Upload TimeOut!");
        } catch (Throwable e) {
            status = -3;
            errMsg = e.getMessage();
            Logger2.error("Upload Exception!" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Report upload stats
        DrcStatReporter.reportUpload(reportInfo, isRetry, status, statusCode, serverStatus, reqId, errMsg, bodyData.length, System.currentTimeMillis() - start);

        // Return result
        UploadResult r = new UploadResult();
        r.resultCode = status;
        r.httpCode = statusCode;
        r.serverStatus = serverStatus;
        r.requestId = reqId;
        r.errorMessage = errMsg;
        r.startTime = start;
        return r;
    }

    /**
     * The query order is app, type, sdk_ver, _ts, _nonce, _sign, uc_param_str. Only app, sdk_ver
     * and type go into the sorted map. The timestamp and nonce are added to the signed text
     * separately.
     */
    private static String buildSignedUrl(ReportInfo reportInfo, byte[] bodyData) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        StringBuilder params = new StringBuilder(ServerConfig.serverUrl).append("/api/v1/report?app=");

        String appStr = String.valueOf(ServerConfig.appId);
        treeMap.put("app", appStr);
        params.append(appStr).append("&type=");

        String typeStr = String.valueOf(reportInfo.getReportCode());
        treeMap.put("type", typeStr);
        params.append(typeStr).append("&sdk_ver=0.0.1&_ts=");

        treeMap.put("sdk_ver", "0.0.1");
        // _ts comes from the adjusted clock, while _nonce uses the raw device clock. The two
        // values may differ.
        long timestamp = TimeStampAdjustMgr.h().f();
        params.append(timestamp).append("&_nonce=");

        long nonce = System.currentTimeMillis();
        params.append(nonce).append("&_sign=");

        // Build sign
        StringBuilder builder = new StringBuilder("POST/api/v1/report");
        StringBuilder sortParams = new StringBuilder();
        boolean first = true;
        for (String key : treeMap.keySet()) {
            if (!first) {
                sortParams.append("&");
            }
            first = false;
            sortParams.append(key);
            sortParams.append("=");
            sortParams.append(treeMap.get(key));
        }
        builder.append(sortParams.toString());
        StringBuilder varBuilder = new StringBuilder();
        String bodyHash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] hashBytes = digest.digest(bodyData);
            bodyHash = HexEncoder.encode(hashBytes);
        } catch (Exception e) {
        }
        varBuilder.append(bodyHash)
                .append(String.valueOf(timestamp))
                .append(String.valueOf(nonce));
        builder.append(varBuilder.toString());
        String signData = builder.toString();
        new StringBuilder("DRC Report sign:").append(signData);
        byte[] signBytes = null;
        if (signData != null) {
            try {
                signBytes = signData.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                signBytes = signData.getBytes();
            }
        }
        String signHex = "";
        try {
            MessageDigest digest2 = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes2 = digest2.digest(signBytes);
            signHex = DigestEncoder.encode(hashBytes2);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required to exist on Java platforms, so this path is not expected in
            // practice.
            throw new IllegalArgumentException(e);
        }
        try {
            // The encoded digest may contain characters that must be escaped inside the query
            // string.
            signHex = URLEncoder.encode(signHex, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        params.append(signHex).append("&uc_param_str=");
        // Without a ConfigModule registered, the URL cannot be finished and a NullPointerException
        // is thrown. doUpload catches it as code -3.
        ConfigModule configService = ModuleRegistry.getModule(ConfigModule.class);
        if (configService != null) {
            String paramStr = params.append(configService.getSessionId()).toString();
            ConfigModule configService2 = ModuleRegistry.getModule(ConfigModule.class);
            if (configService2 != null) {
                // The session id is appended before the config module's final transform of the
                // whole URL, so it must come last in the query.
                return configService2.getConfigValue(paramStr);
            }
            throw new NullPointerException("IUCParam impl not in DRCModuleServices register");
        }
        throw new NullPointerException("IUCParam impl not in DRCModuleServices register");
    }

    /**
     * Plain holder passed back to callbacks. startTime is the millisecond time the upload began,
     * not its end.
     */
    static class UploadResult {
        String errorMessage;
        int httpCode;
        String requestId;
        int resultCode;
        long serverStatus;
        long startTime;
    }
}
