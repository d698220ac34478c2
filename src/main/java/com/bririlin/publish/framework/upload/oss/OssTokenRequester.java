/*
 * Requests an OSS upload credential for one file with a signed JSON POST and reports it as a
 * single Rx item. The body holds the file name, MD5 and size. The query carries the biz id, a
 * request id, timestamps, an MD5 signature over the body, and account values from AccountManager,
 * and the finished URL is passed through UrlSigner. A reply with code 0 and non-null data is
 * emitted after the file's MD5 and path are attached to it. Every other outcome ends in one
 * RxCustomException with code -1.
 */
package com.bririlin.publish.framework.upload.oss;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import codec.UrlCodec;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.account.AccountManager;

import java.util.UUID;

import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.util5.Md5Utils;
import app.util5.StringUtils2;

import urlutil.UrlUtils;

import urlsign.UrlSigner;

/**
 * 远程获取 OSS 上传凭证的请求器。
 */
class OssTokenRequester implements ObservableOnSubscribe<QKOssTokenResponse> {

    final String host;
    final String path;
    final UploadFileInfo fileInfo;
    final String bizId;
    final String secretKey;
    final boolean jsonErrorFormat;

    OssTokenRequester(UploadConfig config, String host, String path, UploadFileInfo uploadFileInfo, String bizId, String secretKey, boolean jsonErrorFormat) {
        this.host = host;
        this.path = path;
        this.fileInfo = uploadFileInfo;
        this.bizId = bizId;
        this.secretKey = secretKey;
        this.jsonErrorFormat = jsonErrorFormat;
    }

    @Override
    public void subscribe(ObservableEmitter<QKOssTokenResponse> emitter) throws Exception {
        final String realPath = path;
        final String realHost = host;
        final String realBizId = bizId;
        final UploadFileInfo fileInfo = this.fileInfo;
        int errorCode = 0;
        String responseMsg = "";
        String errorMessage = "";

        try {
            // The host is chosen in order: UploadConfig's base URL, then the CMS value
            // qk_planet_upload_oss_host, then host + path, which replaces both only when host and
            // path are non-empty. OssUploadPipeline passes empty strings, so the configured host
            // is used.
            String ossHost = UploadConfig.getHost();
            CMSService cmsService = CMSService.getInstance();
            ossHost = cmsService.getParamConfig("qk_planet_upload_oss_host", ossHost);
            String baseUrl = ossHost + "/1/file/upload/oss_token";
            if (!TextUtils.isEmpty(realHost) && !TextUtils.isEmpty(realPath)) {
                baseUrl = realHost + realPath;
            }

            // One clock read feeds every field. The milliseconds go to vcode, the x-planets-tm
            // header and the token; the seconds go to ts and the signature.
            long currentTimeMillis = System.currentTimeMillis();
            long currentTimeSecond = currentTimeMillis / 1000;
            String timeStr = String.valueOf(currentTimeMillis);
            String timeSecond = String.valueOf(currentTimeSecond);

            String wgSign = AccountManager.getInstance().getSignWg(timeStr);
            String wgSid = AccountManager.getInstance().getKpsWg();
            // A missing account value is sent as an empty parameter instead of failing the
            // request; present values are URI-encoded.
            if (wgSid == null) {
                wgSid = "";
            } else {
                wgSid = Uri.encode(wgSid);
            }
            if (wgSign == null) {
                wgSign = "";
            } else {
                wgSign = Uri.encode(wgSign);
            }
            // A fresh id is made for each call. It is sent URL-encoded as req_id and written plain
            // to the log line after the request.
            String reqId = UUID.randomUUID().toString();
            String url = baseUrl;
            JSONObject json = new JSONObject();
            json.put("file_name", fileInfo.fileName);
            json.put("content_type", "image/jpeg");
            json.put("content_md5", fileInfo.contentMd5);
            json.put("size", fileInfo.size);
            String requestBodyJson = json.toString();
            // The signature covers the MD5 of requestBodyJson, so the bytes posted below must be
            // exactly this string. The signed path stays fixed even when a custom host and path
            // are used.
            String signBefore = "/1/file/upload/oss_token:ts=" + currentTimeSecond + ":" + Md5Utils.stringMd5Hex(requestBodyJson) + ":" + realBizId + ":" + secretKey;
            String sign = Md5Utils.stringMd5Hex(signBefore);
            url = UrlUtils.addParam(url, "biz_id", realBizId);
            url = UrlUtils.addParam(url, "req_id", UrlCodec.encode(reqId));
            url = UrlUtils.addParam(url, "ts", timeSecond);
            url = UrlUtils.addParam(url, "sign", sign);
            url = UrlUtils.addParam(url, "kps_wg", wgSid);
            url = UrlUtils.addParam(url, "sign_wg", wgSign);
            url = UrlUtils.addParam(url, "vcode", timeStr);
            // 公共参数
            url = UrlUtils.addParam(url, "uc_param_str", "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt");
            // Applied only after every query parameter has been added.
            url = UrlSigner.sign(url, false, false);

            String token = EncryptHelper.encrypt(Md5Utils.stringMd5Hex("POST&/1/file/upload/oss_token&" + currentTimeMillis + "&YOUR_SECRET_KEY"), false);
            // The 10-second connect and read timeouts sit inside the 20-second Rx timeout set by
            // OssTokenFetcher.
            HttpResponse response = Http.post(url, requestBodyJson.getBytes())
                    .contentType("application/json")
                    .connectTimeout(10000)//10s
                    .readTimeout(10000)
                    .addHeader("x-planets-tm", String.valueOf(currentTimeMillis))
                    .addHeader("x-planets-token", token)
                    .addHeader("x-planets-biz", "quark_planets")
                    .execute();

            ULog.i("QKOssTokenRequester", "requestOssToken bizId=" + bizId + ", requestId=" + reqId + ", filePath=" + fileInfo.filePath + ", fileName=" + fileInfo.fileName);
            if (response != null && response.isSuccessful()) {
                String responseBody = response.string();
                if (StringUtils2.isNotBlank(responseBody)) {
                    QKOssTokenResponse ossTokenResponse = JSON.parseObject(responseBody, QKOssTokenResponse.class);
                    // Success needs an HTTP success, a non-blank body, a parsed object, code 0 and
                    // non-null data. Setting contentMd5 and filePath lets OssUploadDispatcher hand
                    // them to the uploader.
                    if (ossTokenResponse != null && ossTokenResponse.code == 0 && ossTokenResponse.data != null) {
                        ossTokenResponse.setContentMd5(fileInfo.contentMd5);
                        ossTokenResponse.setFilePath(fileInfo.filePath);
                        emitter.onNext(ossTokenResponse);
                        emitter.onComplete();
                        return;
                    } else {
                        if (ossTokenResponse != null) {
                            // errorCode and responseMsg are set only here, so every other failure
                            // reports code 0 and an empty message.
                            responseMsg = ossTokenResponse.msg;
                            errorCode = ossTokenResponse.code;
                            errorMessage = "requestOssToken fail, code=" + ossTokenResponse.code + ", msg=" + ossTokenResponse.msg;
                        } else {
                            errorMessage = "requestOssToken fail, ossTokenResponse parse result null";
                        }
                    }
                } else {
                    errorMessage = "requestOssToken fail, ossTokenResponse is empty";
                }
            } else {
                // With no response at all, the text reads httpCode=0.
                errorMessage = "requestOssToken fail, httpCode=" + (response != null ? response.statusCode() + ", message=" + response.error() : 0);
            }
        } catch (Exception e) {
            Log.e("QKOssTokenRequester", "requestOssToken", e);
            // Resets code and message, so an exception reports code 0 and an empty message, just
            // like a transport failure.
            errorCode = 0;
            responseMsg = "";
            errorMessage = "requestOssToken error, " + e.getMessage();
        }

        com.alibaba.fastjson.JSONObject errorObject = new com.alibaba.fastjson.JSONObject();
        errorObject.put("message", responseMsg);
        errorObject.put("code", errorCode);

        // With jsonErrorFormat, which OssUploadPipeline sets, the message is a JSON object with
        // message and code. For example, a reply with code 5 and msg "x" gives code 5 and message
        // "x". Otherwise the message is the readable errorMessage text.
        emitter.onError(new RxCustomException(-1, jsonErrorFormat ? errorObject.toJSONString() : errorMessage));
        emitter.onComplete();
    }
}
