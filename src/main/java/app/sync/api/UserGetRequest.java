/*
 * Fetches the user record from /api/v1/{businessId}/user/get on SyncServer's base URL and parses
 * it into a VaultInitResponse. fetchUser follows the same steps as the MUK request: it signs the
 * URL with a timestamp, an empty content type and body MD5, and the header value ec=1. It then
 * posts an empty body with x-uc-sync: ec=1, and readBody decrypts or gunzips the reply as its
 * headers say.
 */
package app.sync.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sync.config.SyncServer;

import cloud.dalvetec.model.VaultInitResponse;

import com.bririlin.ucipher.UCipherLog;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import org.json.JSONObject;

/**
 * 用户信息获取请求
 */
public class UserGetRequest extends ApiRequest{
    @Override
    protected String getFullUrl(@NonNull final String businessId) {
        String baseUrl = SyncServer.getBaseUrl();
        return baseUrl + getApiPath(businessId);
    }

    @Override
    protected String getApiPath(@NonNull final String businessId) {
        return String.format("/api/v1/%s/user/get", businessId);
    }

    /**
     * Returns null on a non-2xx status, an empty or undecodable body, or any exception; the status
     * values are logged.
     */
    public VaultInitResponse fetchUser(@NonNull final String businessId) {
        try {
            // 构建签名 URL
            String ts = String.valueOf(System.currentTimeMillis());

            String contentType = "";
            // Passed as the body-MD5 part, so the signature covers an empty string, not the MD5 of
            // the empty body.
            String bodyBytes = "";
            // Matches the x-uc-sync header value sent below and enters _sign.
            String clientActionDesc = "ec=1";

            String fullUrlWithSign = buildSignedUrl(businessId, ts, contentType, bodyBytes, clientActionDesc);

            // 设置请求体
            HttpRequest.Builder builder = Http.post(fullUrlWithSign, new byte[0]);

            // 设置 "x-uc-sync" 字段
            builder.addHeader("x-uc-sync", "ec=1");

            // 设置 Content-Type
            builder.contentType("application/json");
            // execute returns the response directly, so the calling thread waits for the round
            // trip.
            HttpResponse response = builder.execute();

            // 获取返回结果
            String resultJson = readBody(response);
            if (response.isSuccessful()) {
                // 解析返回的 JSON 数据
                if (!TextUtils.isEmpty(resultJson)) {
                    // A JSON parse error is caught below and yields null.
                    JSONObject resultObj = new JSONObject(resultJson);
                    VaultInitResponse respModel = new VaultInitResponse(resultObj);
                    return respModel;
                }
            } else {
                int statusCode = response.statusCode();
                String message = response.statusLine();
                UCipherLog.logDebug("UserGetRequest", "fetchUser fail, statusCode=" + statusCode + ", statusLine=" + message);
            }

        } catch (Exception e) {
            // The failure is logged; callers only see null.
            UCipherLog.logDebug("UserGetRequest", "fetchUser error=" + e);
        }

        return null;
    }
}
