/*
 * Requests an upload token as the source of an RxJava Observable. subscribe picks the token URL,
 * describes the file in a JSON body and signs it with an MD5 over the timestamp, body hash, bizId
 * and signKey. It then adds account and request parameters, signs the whole URL and POSTs it. A
 * reply with code 0 and data is emitted with the file's MD5 and path attached. Every other outcome
 * becomes one RxCustomException with code -1, whose message is plain text or, when returnJson is
 * set, a small JSON object.
 */
package com.alrivik.office.oss;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.account.AccountManager;

import java.util.UUID;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import codec.UrlCodec;
import app.util5.Md5Utils;
import app.util5.StringUtils2;
import urlsign.UrlSigner;
import app.office.upload.OfficeUploadHolder;
import miniutil.DomainMatcher;
import urlutil.UrlUtils;

import org.json.JSONObject;

class OssTokenSource implements ObservableOnSubscribe<OfficeOssTokenResponse> {

    final String path;
    final String baseUrl;
    final String bizId;
    final boolean returnJson;
    final String signKey;
    final OssUploadToken fileInfo;

    OssTokenSource(OfficeUploadHolder holder, String baseUrl, String path, OssUploadToken uploadToken, String bizId, String signKey, boolean returnJson) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.fileInfo = uploadToken;
        this.bizId = bizId;
        this.signKey = signKey;
        this.returnJson = returnJson;
    }

    @Override
    public void subscribe(ObservableEmitter<OfficeOssTokenResponse> emitter) throws Exception {
        // The fields are only read, so each subscription builds a new request with fresh
        // timestamps and request id.
        OssUploadToken fileInfo = this.fileInfo;
        String path = this.path;
        String baseUrl = this.baseUrl;
        String bizId = this.bizId;
        String message = "";
        String errorMessage = "";
        int code = 0;
        try {
            // A baseUrl and path that are both non-empty replace the CMS-configured host, when
            // they name that host or one of its subdomains.
            String ossHost = CMSService.getInstance().getParamConfig("office_upload_oss_host", "https://docs.example");
            // Default target is the fixed token path on the CMS-configured host.
            String tokenUrl = ossHost + "/edit/oss_token";
            if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(path)
                    && DomainMatcher.matches(Uri.parse(baseUrl + path).getHost(), Uri.parse(ossHost).getHost())) {
                tokenUrl = baseUrl + path;
            }

            // vcode is the current time in milliseconds, used both for getSignWg and as a query
            // parameter.
            String vcode = String.valueOf(System.currentTimeMillis());
            String signWg = AccountManager.getInstance().getSignWg(vcode);
            String kpsWg = AccountManager.getInstance().getKpsWg();
            // A null account value becomes an empty string; any other value is URI-encoded before
            // being added.
            kpsWg = kpsWg == null ? "" : Uri.encode(kpsWg);
            signWg = signWg == null ? "" : Uri.encode(signWg);
            String uuid = UUID.randomUUID().toString();

            // The body reads OssUploadToken fields as OssUploadTokenMapper fills them: bucket
            // holds the file name, objectKey the MD5, and expireTime the size.
            JSONObject mainObj = new JSONObject();
            mainObj.put("file_name", fileInfo.bucket);
            mainObj.put("content_type", "application/octet-stream");
            mainObj.put("content_md5", fileInfo.objectKey);
            mainObj.put("size", fileInfo.expireTime);

            String body = mainObj.toString();
            // ts is in seconds, unlike vcode in milliseconds.
            long ts = System.currentTimeMillis() / 1000;
            // With ts 1000, bizId b and signKey k, the hashed text is /edit/oss_token:ts=1000:<md5
            // hex of body>:b:k; the path in it stays fixed even when tokenUrl came from baseUrl
            // and path.
            String sign = Md5Utils.stringMd5Hex("/edit/oss_token:ts=" + ts + ":" + Md5Utils.stringMd5Hex(body) + ":" + bizId + ":" + signKey);
            String httpRequestUrl = tokenUrl;
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "biz_id", bizId);
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "req_id", UrlCodec.encode(uuid));
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "ts", String.valueOf(ts));
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "sign", sign);
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "kps_wg", kpsWg);
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "sign_wg", signWg);
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "vcode", vcode);
            httpRequestUrl = UrlUtils.addParam(httpRequestUrl, "uc_param_str", "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt");
            // URL signing runs last, over the URL with every parameter already appended.
            httpRequestUrl = UrlSigner.sign(httpRequestUrl, false, false);

            // The JSON body is sent as UTF-less platform-default bytes with 10-second connect and
            // read timeouts.
            HttpResponse response = Http.post(httpRequestUrl, body.getBytes()).contentType("application/json").
                    connectTimeout(10000).readTimeout(10000).execute();
            ULog.i("OfficeOssTokenReq", "requestOssToken bizId=" + bizId + ", requestId=" + uuid + ", filePath=" + fileInfo.endpoint + ", fileName=" + fileInfo.bucket);

            if (response != null && response.isSuccessful()) {
                String strResp = response.string();
                if (StringUtils2.isNotBlank(strResp)) {
                    OfficeOssTokenResponse officeOssTokenResponse = JSON.parseObject(strResp, OfficeOssTokenResponse.class);
                    // A reply with code 0 but null data still fails, giving the message code=0.
                    if (officeOssTokenResponse != null && officeOssTokenResponse.code == 0 && officeOssTokenResponse.data != null) {
                        // The MD5 and local path from the upload token ride along with the reply
                        // for the upload step.
                        officeOssTokenResponse.setContentMd5(fileInfo.objectKey);
                        officeOssTokenResponse.setFilePath(fileInfo.endpoint);
                        emitter.onNext(officeOssTokenResponse);
                        emitter.onComplete();
                        return;
                    }
                    if (officeOssTokenResponse != null) {
                        message = officeOssTokenResponse.msg;
                        code = officeOssTokenResponse.code;
                        errorMessage = "requestOssToken fail, code=" + code + ", msg=" + officeOssTokenResponse.msg;
                    } else {
                        errorMessage = "requestOssToken fail, ossTokenResponse parse result null";
                    }

                } else {
                    errorMessage = "requestOssToken fail, ossTokenResponse is empty";
                }
            } else {
                // Without a response the text ends httpCode=0; otherwise it reads like
                // httpCode=500, message=<error>.
                errorMessage = "requestOssToken fail, httpCode=" + (response != null ? response.statusCode() + ", message=" + response.error() : 0);
            }
        } catch (Exception e) {
            Log.e("OfficeOssTokenReq", "requestOssToken", e);
            // Exceptions, including JSON and parse errors, leave message empty and code 0.
            errorMessage = "requestOssToken error, " + e.getMessage();
        }

        // Holds the server's msg and code when a reply was parsed, else an empty message and 0;
        // e.g. code 1001 with msg quota gives an object with message quota and code 1001.
        com.alibaba.fastjson.JSONObject eventContent = new com.alibaba.fastjson.JSONObject();
        eventContent.put("message", message);
        eventContent.put("code", code);
        String retMessage = errorMessage;
        if (returnJson) {
            retMessage = eventContent.toJSONString();
        }
        // A single error is emitted on every path that did not return after success.
        emitter.onError(new RxCustomException(-1, retMessage));
        emitter.onComplete();
    }
}
