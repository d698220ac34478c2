/*
 * Posts a cloud-drive restore request when subscribed. It builds a JSON body from the file URL,
 * name, data format, entry and optional fid, then signs the URL through
 * OssRequester.buildSignedUrl. The request is sent with the cloud-drive cookie in both the x-kuus
 * and Cookie headers. A successful, non-blank reply is parsed with fastjson and emitted only when
 * its code is 0 and its ws_gid is non-empty after trySetWsgidIfEmpty. Empty bodies, HTTP failures,
 * non-zero codes and exceptions all become an AIOssException tagged "restore", carrying the URL
 * reached, the body and an error code. The shared restore timer brackets the whole call.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;

import app.util5.StringUtils2;

import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class OssCallbackRequest2 implements ObservableOnSubscribe<AIOssCallbackResponse> {

    final String region;
    final String fid;
    final String fileUrl;
    final String fileName;
    final String dataFormat;
    final String entry;
    final String bizId;

    final OssRequester service;

    final UploadTimingContext timers;

    /**
     * The requester is kept because signing needs it, and timers may be null.
     */
    OssCallbackRequest2(OssRequester requester, UploadTimingContext timers, String region, String fid, String fileUrl, String fileName, String dataFormat, String entry, String bizId) {
        this.service = requester;
        this.timers = timers;
        this.region = region;
        this.fid = fid;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.dataFormat = dataFormat;
        this.entry = entry;
        this.bizId = bizId;
    }

    @Override
    public void subscribe(ObservableEmitter<AIOssCallbackResponse> emitter) throws Exception {
        String fileId = this.fid;
        UploadTimingContext topTimer = this.timers;
        if (topTimer != null) {
            topTimer.restoreTimer.markStart();
        }
        // This unsigned URL is replaced once the body is built and signed. If building the JSON
        // throws first, the exception reports this unsigned form.
        String requestUrl = OssRequester.getUploadHost(region) + "/1/material/cloud_drive/restore";
        String requestBody = "";
        int errorCode = 0;
        String errorMessage;
        try {
            JSONObject jsonObject = new JSONObject();
            // fid goes into the body only when it is non-empty; the other four keys are always
            // put.
            if (!TextUtils.isEmpty(fileId)) {
                jsonObject.put("fid", fileId);
            }
            jsonObject.put("url", fileUrl);
            jsonObject.put("file_name", fileName);
            jsonObject.put("data_format", dataFormat);
            jsonObject.put("entry", entry);
            requestBody = jsonObject.toString();
            // Signing takes the finished body, so every key must be added before this call. The
            // path argument repeats the path appended to the host above.
            requestUrl = OssRequester.buildSignedUrl(service, requestUrl, "/1/material/cloud_drive/restore", "POST", bizId, requestBody);
            ULog.d("AIOss_Requester", "requestOssCallback bizId=" + bizId + ", requestUrl=" + requestUrl + "\n CloudDriveUrl=" + fileUrl);
            // The cookie at index 0 is sent twice, as the x-kuus header and as the Cookie header.
            String kuus = CloudDriveCookieModel.getInstance().getCookie(0);
            // Timeouts are 60 seconds for connecting and 120 seconds for reading.
            HttpResponse response = Http.post(requestUrl, requestBody.getBytes())
                    .contentType("application/json")
                    .addHeader("x-kuus", kuus)//x-kuus
                    .addHeader("Cookie", kuus)
                    .connectTimeout(60 * 1000)
                    .readTimeout(120 * 1000)
                    .execute();

            if (null != response && response.isSuccessful()) {
                String rspStr = response.string();
                if (StringUtils2.isNotBlank(rspStr)) {
                    AIOssCallbackResponse resultObj = JSON.parseObject(rspStr, AIOssCallbackResponse.class);
                    // The fill runs before the check, so a reply whose ws_gid is only supplied by
                    // trySetWsgidIfEmpty still counts as success.
                    if (resultObj.data != null) {
                        resultObj.data.trySetWsgidIfEmpty();
                    }
                    boolean isCallOk = (resultObj.code == 0);
                    if (isCallOk && resultObj.data != null && !TextUtils.isEmpty(resultObj.data.ws_gid)) {
                        if (topTimer != null) {
                            topTimer.restoreTimer.markEnd();
                        }
                        emitter.onNext(resultObj);
                        emitter.onComplete();
                        return;
                    }
                    // A parsed reply with code 0 but no usable ws_gid also reaches here, with
                    // errorCode 0; the raw body is kept in the message.
                    errorCode = resultObj.code;
                    errorMessage = "requestOssCallback fail, response=" + rspStr;
                } else {
                    errorMessage = "requestOssCallback fail, response is empty";
                }
            } else {
                // For a failed HTTP call, the code comes from the network error when there is one,
                // otherwise 0. The message holds the status and error, or just 0 when the response
                // itself is null.
                errorCode = (null != response && response.error() != null) ? response.error().errorCode() : 0;
                errorMessage = "requestOssCallback fail, httpCode=" + (response != null ? (response.statusCode() + ", message=" + response.error()) : 0);
            }
        } catch (Exception e) {
            ULog.e("AIOss_Requester", "requestOssCallback", e);
            // Exceptions, including fastjson parse failures, are reported with code 0.
            errorCode = 0;
            errorMessage = "requestOssCallback error, " + e.getMessage();
        }
        AIOssException exception = new AIOssException(errorCode, errorMessage);
        exception.setFailAt("restore");
        exception.setReqUrl(requestUrl);
        exception.setReqBody(requestBody);
        if (topTimer != null) {
            topTimer.restoreTimer.markEnd();
        }
        emitter.onError(exception);
        emitter.onComplete();
    }
}
