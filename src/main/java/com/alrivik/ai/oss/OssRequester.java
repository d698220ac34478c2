/*
 * Holds the gateway plumbing shared by the OSS request classes: resolving the upload host, signing
 * request URLs and requesting an OSS upload token. Each caller builds its final JSON body first,
 * then signs with that body, then posts the same string, because the body is part of the
 * signature. requestOssToken follows that pattern itself and fails with an AIOssException tagged
 * "oss_token". The instance holds no state and is passed to the static signer only as a parameter.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.MelvaLor.Apollo.annotations.Nullable;
import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import app.context2.AppContextHolder;

import codec.UrlCodec;

import urlsign.UrlSigner;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import urlutil.UrlUtils;

class OssRequester {

    /**
     * Signs "method:path:utdid:bizId:reqId:body" with the millisecond timestamp appended, using
     * the app's sign key, then appends the signature and identity params and passes the URL
     * through UrlSigner. For example, a token request for ai_image signs
     * "POST:/1/oss_token:<utdid>:ai_image:<uuid>:{...}" followed directly by the timestamp.
     */
    static String buildSignedUrl(OssRequester ossRequester, String baseUrl, String urlPath, String method, String bizId, String body) {
        long ts = System.currentTimeMillis();
        // vcode and ai_ts carry the same millisecond value, and getSignWg receives it as a string.
        String vcode = String.valueOf(ts);
        String scopeToken = AccountManager.getInstance().getSignWg(vcode);
        String userId = AccountManager.getInstance().getKpsWg();
        // Null account values become empty strings, so the kps_wg and sign_wg params are still
        // added, just empty.
        if (userId == null) {
            userId = "";
        }
        if (scopeToken == null) {
            scopeToken = "";
        }
        // A fresh req_id on each call makes every signature different even for identical bodies;
        // it appears both in the signed string and as a param.
        String reqId = UUID.randomUUID().toString();

        final StringBuilder sb = new StringBuilder();
        //计算 sign(网关算法)
        sb.append(method);
        sb.append(":");
        sb.append(urlPath);
        sb.append(":");
        sb.append(UtdidProvider.getUtdid(false));
        sb.append(":");
        sb.append(bizId);
        sb.append(":");
        sb.append(reqId);
        sb.append(":");
        sb.append(body);
        // The timestamp is joined to the body with no separator.
        String sign = CryptoSigner.getInstance().sign(EncryptModel.getSignKey(AppContextHolder.getContext()), sb.toString() + ts);

        // Values that may contain reserved characters are URL-encoded; ai_ts and vcode are digits
        // only and are added as they are.
        String signedUrl = UrlUtils.addParam(baseUrl, "biz_id", UrlCodec.encode(bizId));
        signedUrl = UrlUtils.addParam(signedUrl, "req_id", UrlCodec.encode(reqId));
        signedUrl = UrlUtils.addParam(signedUrl, "ai_ts", String.valueOf(ts));
        signedUrl = UrlUtils.addParam(signedUrl, "ai_sign", UrlCodec.encode(sign));
        signedUrl = UrlUtils.addParam(signedUrl, "kps_wg", UrlCodec.encode(userId));
        signedUrl = UrlUtils.addParam(signedUrl, "sign_wg", UrlCodec.encode(scopeToken));
        signedUrl = UrlUtils.addParam(signedUrl, "vcode", vcode);
        signedUrl = UrlUtils.addParam(signedUrl,"uc_param_str","dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt");
        //签名
        return UrlSigner.sign(signedUrl, false, false);
    }

    /**
     * Only an empty host is resolved. The configured ai_upload_oss_host, which has a built-in
     * default, is used unless it is empty or OssHostSelector reports a non-zero environment index;
     * in those cases OssHostSelector's base host is used. A non-empty host is returned unchanged.
     */
    static String getUploadHost(String uploadHost) {
        if (TextUtils.isEmpty(uploadHost)) {
            uploadHost = CMSService.getInstance().getParamConfig("ai_upload_oss_host", "https://workspace-m.service.example");
            //没有下发或者环境不是 0 时，使用 OssHostSelector 的地址
            if(TextUtils.isEmpty(uploadHost) || OssHostSelector.getEnvIndex() != 0) {
                uploadHost = OssHostSelector.getBaseHost();
            }
        }
        return uploadHost;
    }

    /**
     * 请求 OSS 上传 Token。<br>
     * 该接口走网关
     *
     * @param host 服务器域名/地址，如果为空，则走默认
     * @param bizId 特殊约定的 bizId，用在网关参数 biz_id 中
     * @param entry 特殊约定的 entry，写入返回结果
     * @param params OSS Token API 所需参数
     * @param multipart 是否分片上传
     * @param authMeta 鉴权文件相关信息，不为空时传给服务器
     * @param tracker 上传过程中的分段埋点
     * @return 上传 OSS token 的 Observable
     */
    public io.reactivex.Observable<AIOssTokenResponse> requestOssToken(@Nullable String host,
        @NonNull String bizId, @NonNull String entry,
        @NonNull OssUploadParams params, boolean multipart,
        String authMeta, UploadTimingContext tracker) {
        // The blocking Http.execute call runs inside this emitter. It gets a 2-minute timeout and
        // default-executor scheduling, so in uploadFile it runs off the flatMap's thread.
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<AIOssTokenResponse>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<AIOssTokenResponse> emitter) throws Exception {
                if(tracker != null) {
                    // Started before host resolution and signing, and stopped on both success and
                    // failure.
                    tracker.tokenTimer.start();
                }
                String api = "/1/oss_token";
                String uploadHost = getUploadHost(host);
                String reqUrl = uploadHost + api;
                int errorCode = 0;
                String body = "";
                String errorMessage = "";
                try {
                    JSONObject json = new JSONObject();
                    // file_name and content_md5 come from params.bucket and params.endpoint;
                    // OssCallbackRequest later reads the same fields back from uploadFileInfo.
                    json.put("file_name", params.bucket);
                    json.put("content_type", "application/octet-stream");
                    json.put("content_md5", params.endpoint);
                    json.put("size", params.fileSize);
                    // multipart_upload and auth_meta are added only when set, so a plain upload's
                    // body leaves both keys out.
                    if(multipart) {
                        json.put("multipart_upload", 1);
                    }
                    if(!TextUtils.isEmpty(authMeta)) {
                        json.put("auth_meta", authMeta);
                    }

                    body = json.toString();
                    String method = "POST";
                    reqUrl = buildSignedUrl(OssRequester.this, reqUrl, api, method, bizId, body);
                    ULog.d("AIOss_Requester",
                        "requestOssToken"
                            + " bizId=" + bizId
                            + ", filePath=" + params.objectKey
                            + ", fileName=" + params.bucket
                            + ", requestUrl=" + uploadHost + api);

                    HttpResponse httpResponse = Http.post(reqUrl, body.getBytes())
                            .contentType("application/json")
                            .connectTimeout(60000)
                            .readTimeout(120000)
                            .execute();
                    if (httpResponse != null && httpResponse.isSuccessful()) {
                        String response = httpResponse.string();
                        if (StringUtils2.isNotBlank(response)) {
                            AIOssTokenResponse result = JSON.parseObject(response, AIOssTokenResponse.class);
                            // Success needs a parsed object with code 0 and non-null data. bizId,
                            // entry and params are then attached so the upload and callback steps
                            // can read them from the token response.
                            if (result != null && result.code == 0 && result.data != null) {
                                result.bizId = bizId;
                                result.entry = entry;
                                result.uploadFileInfo = params;
                                //结束计时
                                if(tracker != null) {
                                    tracker.tokenTimer.stop();
                                }
                                emitter.onNext(result);
                                emitter.onComplete();
                                return;
                            } else {
                                if(result != null) {
                                    // A parsed body with a non-zero code keeps that code; a null
                                    // parse leaves errorCode at 0.
                                    errorCode = result.code;
                                }
                                errorMessage = "requestOssToken fail, response=" + response;
                            }
                        } else {
                            errorMessage = "requestOssToken fail, response is empty";
                        }
                    } else {
                        if(httpResponse != null && httpResponse.error() != null) {
                            errorCode = httpResponse.error().errorCode();
                        }
                        errorMessage = "requestOssToken fail, httpCode=" + (httpResponse != null ?
                            httpResponse.statusCode() + ", message=" + httpResponse.error() :
                            0);
                    }
                } catch (Exception ex) {
                    ULog.e("AIOss_Requester", "requestOssToken", ex);
                    errorMessage = "requestOssToken error, " + ex.getMessage();
                }

                //上传过程中发生错误
                AIOssException error = new AIOssException(errorCode, errorMessage);
                error.setFailAt("oss_token");
                error.setReqUrl(reqUrl);
                error.setReqBody(body);

                //结束计时
                if(tracker != null) {
                    tracker.tokenTimer.stop();
                }
                emitter.onError(error);
                emitter.onComplete();
            }
        }).timeout(2, TimeUnit.MINUTES).subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
    }
}
