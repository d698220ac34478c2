/*
 * Requests MUK parameters by posting an empty body to SyncServer's base URL plus
 * /api/v1/{businessId}/muk_params/create. deriveMukParams signs the URL with an empty content type
 * and body MD5 and the header value ec=1, sends x-uc-sync: ec=1, and decodes the reply through
 * readBody into a MukResponse. A non-success status, an empty decoded body, or any exception (JSON
 * parsing included) is logged and yields null.
 */
package app.sync.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sync.config.SyncServer;

import cloud.dalvetec.model.MukResponse;

import com.bririlin.ucipher.UCipherLog;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import org.json.JSONObject;

/**
 * 密钥参数获取请求
 *
 * 从云端获取 MUK 派生参数
 */
public class MukParamsRequest extends ApiRequest{

    @Override
    protected String getFullUrl(@NonNull final String businessId) {
        String baseUrl = SyncServer.getBaseUrl();
        return baseUrl + getApiPath(businessId);
    }

    @Override
    protected String getApiPath(@NonNull final String businessId) {
        // businessId is inserted into the path as given via %s, so it also enters the signed path.
        return String.format("/api/v1/%s/muk_params/create", businessId);
    }

    public MukResponse deriveMukParams(@NonNull final String businessId) {
        UCipherLog.logDebug("MukParamsRequester", "getDeriveMukParams businessId=" + businessId);

        try {
            // 构建签名 URL
            String ts = String.valueOf(System.currentTimeMillis());

            String contentType = "";
            // Passed as the body-MD5 part of the signature, so an empty string is signed rather
            // than the MD5 of the empty body.
            String bodyBytes = "";
            // Equal to the x-uc-sync header value added below; this copy is what enters _sign.
            String clientActionDesc = "ec=1";

            String fullUrlWithSign = buildSignedUrl(businessId, ts, contentType, bodyBytes, clientActionDesc);
            UCipherLog.logDebug("MukParamsRequester", "getDeriveMukParams url:" + fullUrlWithSign);

            // 设置请求体
            HttpRequest.Builder builder = Http.post(fullUrlWithSign, new byte[0]);

            // 设置 "x-uc-sync" 字段
            builder.addHeader("x-uc-sync", "ec=1");

            // 设置 Content-Type
            builder.contentType("application/json");
            // execute returns the response directly, so this method blocks the calling thread for
            // the whole round trip.
            HttpResponse response = builder.execute();

            // 获取返回结果
            String resultJson = readBody(response);
            if (response.isSuccessful()) {
                // 解析返回的 JSON 数据
                if (!TextUtils.isEmpty(resultJson)) {
                    JSONObject resultObj = new JSONObject(resultJson);
                    MukResponse respModel = new MukResponse(resultObj);
                    UCipherLog.logDebug("MukParamsRequester", "getDeriveMukParams, code=" + respModel.getCode() + ", message=" + respModel.getMsg());
                    return respModel;
                } else {
                    UCipherLog.logDebug("MukParamsRequester", "getDeriveMukParams fail, decrypt error");
                }
            } else {
                int statusCode = response.statusCode();
                String message = response.statusLine();
                UCipherLog.logDebug("MukParamsRequester", "getDeriveMukParams fail, statusCode=" + statusCode + ", statusLine=" + message);
            }

        } catch (Exception e) {
            UCipherLog.logDebug("MukParamsRequester", "getDeriveMukParams error=" + e);
        }

        // Reached on every failure path; callers only see null.
        return null;
    }
}
