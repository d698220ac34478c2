/*
 * Posts the server callback that follows an OSS upload. It builds a JSON body from the token
 * response, signs the URL with OssRequester.buildSignedUrl, and emits either one
 * AIOssCallbackResponse or an AIOssException tagged "callback". callbackTimer is started on
 * subscribe and stopped on both outcomes, so the timing covers signing, the HTTP call and parsing.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;

import app.util5.StringUtils2;

import org.json.JSONObject;

class OssCallbackRequest implements io.reactivex.ObservableOnSubscribe<AIOssCallbackResponse> {
    final OssRequester requester;
    final AIOssTokenResponse tokenResponse;
    final String host;
    final String entry;
    final String bizId;
    final UploadTimingContext tracker;

    OssCallbackRequest(OssRequester ossRequester, UploadTimingContext tracker,
        String host, AIOssTokenResponse response, String entry, String bizId) {
        this.requester = ossRequester;
        this.tracker = tracker;
        this.host = host;
        this.tokenResponse = response;
        this.entry = entry;
        this.bizId = bizId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<AIOssCallbackResponse> emitter) throws Exception {
        AIOssTokenResponse response = this.tokenResponse;
        if(tracker != null) {
            tracker.callbackTimer.start();
        }

        //组织参数
        String api = "/1/oss/callback";
        // An empty host resolves through getUploadHost. reqUrl starts unsigned, so an exception
        // before signing still leaves a usable URL for the error.
        String uploadHost = OssRequester.getUploadHost(host);
        String reqUrl = uploadHost + api;
        String body = "";
        int errorCode = 0;
        String errorMessage = "";
        try {
            JSONObject json = new JSONObject();
            //从 token 接口获取的文件信息请原样传过来
            json.put("content_type", "application/octet-stream");
            // file_name, file_md5 and file_type are read back from uploadFileInfo, the params
            // requestOssToken attached, so they match what the token request sent; endpoint,
            // bucket and object come from the token's data.
            json.put("file_name", response.uploadFileInfo.bucket);
            json.put("file_md5", response.uploadFileInfo.endpoint);
            json.put("file_type", response.uploadFileInfo.uploadType);
            json.put("endpoint", response.data.endpoint);
            json.put("bucket", response.data.bucket);
            json.put("object", response.data.object);
            //entry 可由调用端传入
            json.put("entry", entry);

            body = json.toString();
            String method = "POST";
            // The signature covers this exact body string, so the same string must be posted
            // below; editing the body after signing would break the signature.
            reqUrl = OssRequester.buildSignedUrl(requester, reqUrl, api, method, bizId, body);
            ULog.d("AIOss_Requester",
                "requestOssCallback"
                    + " bizId=" + bizId
                    + ", file_type=" + response.data.content_type
                    + ", fileName=" + response.uploadFileInfo.bucket
                    + ", requestUrl=" + uploadHost + api);

            // Connect and read timeouts of 60 s and 120 s apply per request; uploadFile also cuts
            // the whole subscription off at 2 minutes.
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
                        // Runs before the success check, so a ws_gid filled in here counts as
                        // success.
                        callbackResponse.data.trySetWsgidIfEmpty();
                    }
                    // Success needs code 0 and a non-empty ws_gid, and only then is the token
                    // response attached to the result. For example, code 0 with an empty ws_gid
                    // becomes an error with errorCode 0 and the raw body in the message.
                    if (callbackResponse.code == 0
                        && callbackResponse.data != null
                        && !TextUtils.isEmpty(callbackResponse.data.ws_gid)) {
                        //记录请求结果
                        callbackResponse.tokenResponse = response;
                        //结束计时
                        if(tracker != null) {
                            tracker.callbackTimer.stop();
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
                if(httpResponse != null && httpResponse.error() != null) {
                    // errorCode stays 0 when the response carries no error object; the message
                    // holds the status code, or 0 when httpResponse is null.
                    errorCode = httpResponse.error().errorCode();
                }
                errorMessage = "requestOssCallback fail, httpCode=" + (httpResponse != null ?
                    httpResponse.statusCode() + ", message=" + httpResponse.error() :
                    0);
            }
        } catch (Exception ex) {
            ULog.e("AIOss_Requester", "requestOssCallback", ex);
            // Any exception from building, signing, posting or parsing falls through to the shared
            // error path, normally with errorCode 0.
            errorMessage = "requestOssCallback error, " + ex.getMessage();
        }

        //上传过程中发生错误
        AIOssException error = new AIOssException(errorCode, errorMessage);
        // The error records which step failed and the request sent; reqUrl is the signed URL only
        // if signing finished before the failure.
        error.setFailAt("callback");
        error.setReqUrl(reqUrl);
        error.setReqBody(body);

        //结束计时
        if(tracker != null) {
            tracker.callbackTimer.stop();
        }
        emitter.onError(error);
        emitter.onComplete();
    }
}
