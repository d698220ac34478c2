/*
 * Posts a restore request that registers a file URL, optionally with a fid, as a server-side file
 * and emits the AIOssCallbackResponse with its ws_gid, or an AIOssException tagged "restore". It
 * signs, times out and maps errors the same way as OssCallbackRequest, but uses restoreTimer and
 * does not attach a token response. uploadFile uses it for fid or cloud-URL inputs when the
 * callback service is off.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;

import app.util5.StringUtils2;

import org.json.JSONObject;

class OssRestoreRequest implements io.reactivex.ObservableOnSubscribe<AIOssCallbackResponse> {
    final OssRequester requester;
    final String host;
    final String fid;
    final String fileUrl;
    final String fileName;
    final String dataFormat;
    final String entry;
    final String bizId;
    final UploadTimingContext tracker;

    OssRestoreRequest(OssRequester ossRequester, UploadTimingContext tracker,
        String host, String fid, String fileUrl, String fileName, String dataFormat,
        String entry, String bizId) {
        this.requester = ossRequester;
        this.tracker = tracker;
        this.host = host;
        this.fid = fid;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.dataFormat = dataFormat;
        this.entry = entry;
        this.bizId = bizId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<AIOssCallbackResponse> emitter) throws Exception {
        String fid = this.fid;
        if(tracker != null) {
            tracker.restoreTimer.start();
        }

        String api = "/1/material/file_url/restore";
        String uploadHost = OssRequester.getUploadHost(host);
        String reqUrl = uploadHost + api;
        String body = "";
        int errorCode = 0;
        String errorMessage = "";
        try {
            JSONObject json = new JSONObject();
            // fid is left out of the body when empty, so a cloud URL without a fid is restored
            // from url alone.
            if(!TextUtils.isEmpty(fid)) {
                json.put("fid", fid);
            }
            json.put("url", fileUrl);

            // Name and type come from uploadFile's derived values; the type can be null, and
            // org.json's put with a null value leaves the key out.
            json.put("file_name", fileName);
            json.put("data_format", dataFormat);

            json.put("entry", entry);

            body = json.toString();
            String method = "POST";
            // Signed over the final body string, which is then posted unchanged.
            reqUrl = OssRequester.buildSignedUrl(requester, reqUrl, api, method, bizId, body);
            ULog.d("AIOss_Requester",
                "requestOssCallback"
                    + " bizId=" + bizId
                    + ", requestUrl=" + uploadHost + api
                    + "\n FileUrl=" + fileUrl);

            HttpResponse httpResponse = Http.post(reqUrl, body.getBytes())
                .contentType("application/json")
                .connectTimeout(60000)
                .readTimeout(120000)
                .execute();
            if (httpResponse != null && httpResponse.isSuccessful()) {
                String result = httpResponse.string();
                if (StringUtils2.isNotBlank(result)) {
                    AIOssCallbackResponse callbackResponse = JSON
                        .parseObject(result, AIOssCallbackResponse.class);
                    if(callbackResponse.data != null) {
                        // Runs before the success check, so a filled-in ws_gid counts. Code 0 with
                        // an empty ws_gid still fails, with errorCode 0.
                        callbackResponse.data.trySetWsgidIfEmpty();
                    }
                    if (callbackResponse.code == 0
                        && callbackResponse.data != null
                        && !TextUtils.isEmpty(callbackResponse.data.ws_gid)) {
                        //结束计时
                        if(tracker != null) {
                            tracker.restoreTimer.stop();
                        }
                        emitter.onNext(callbackResponse);
                        emitter.onComplete();
                        return;
                    } else {
                        //code 不为 0 或者没有返回 ws_gid，视为失败
                        errorCode = callbackResponse.code;
                        errorMessage = "requestOssCallback fail, response=" + result;
                    }
                } else {
                    errorMessage = "requestOssCallback fail, response is empty";
                }
            } else {
                // Uses the transport error code when there is one, otherwise 0; the message holds
                // the status code, or 0 for a null response.
                if(httpResponse != null && httpResponse.error() != null) {
                    errorCode = httpResponse.error().errorCode();
                }
                errorMessage = "requestOssCallback fail, httpCode=" + (httpResponse != null ?
                    httpResponse.statusCode() + ", message=" + httpResponse.error() :
                    0);
            }
        } catch (Exception ex) {
            ULog.e("AIOss_Requester", "requestOssCallback", ex);
            errorMessage = "requestOssCallback error, " + ex.getMessage();
        }

        //上传过程中发生错误
        AIOssException error = new AIOssException(errorCode, errorMessage);
        // Messages from this class use the requestOssCallback label, the same as
        // OssCallbackRequest, so failAt "restore" is what tells the two apart.
        error.setFailAt("restore");
        error.setReqUrl(reqUrl);
        error.setReqBody(body);

        //结束计时
        if(tracker != null) {
            // restoreTimer is stopped on both paths, so a failed restore still records its elapsed
            // time.
            tracker.restoreTimer.stop();
        }
        emitter.onError(error);
        emitter.onComplete();
    }
}
