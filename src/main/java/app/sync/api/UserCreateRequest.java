/*
 * Posts the JSON from a VaultParamsBuilder to /api/v1/{businessId}/user/create on SyncServer's
 * base URL and parses the decoded reply into a VaultIdResponse. With a UCipher provider present,
 * the JSON bytes are encrypted and Base64-encoded, the header part of the signature becomes ec=1,
 * and the x-uc-sync header is sent. Without one, the plain JSON is sent with an empty header part.
 * The MD5 of the bytes actually sent enters the signature. Any failure yields null.
 */
package app.sync.api;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.sync.config.SyncServer;

import cloud.dalvetec.model.VaultIdResponse;
import cloud.dalvetec.model.VaultParamsBuilder;

import com.bririlin.ucipher.UCipherLog;
import com.bririlin.ucipher.UCipherSDK;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import org.json.JSONObject;

/**
 * 用户创建请求
 *
 * 调用 /api/v1/{businessId}/user/create 创建新用户
 * UCipher 可用时加密请求体
 */
public class UserCreateRequest extends ApiRequest{

    @Override
    protected String getFullUrl(@NonNull final String businessId) {
        String baseUrl = SyncServer.getBaseUrl();
        return baseUrl + getApiPath(businessId);
    }

    @Override
    protected String getApiPath(@NonNull final String businessId) {
        return String.format("/api/v1/%s/user/create", businessId);
    }

    public VaultIdResponse createUser(@NonNull final String businessId,
                                     @NonNull final VaultParamsBuilder params) {

        try {
            // 准备请求数据
            String jsonContent = params.toJson();
            String ts = String.valueOf(System.currentTimeMillis());

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bodyBytes = jsonContent.getBytes();
            String contentType = "";
            String clientActionDesc = "";
            if (UCipherSDK.getInstance().getProvider() != null) {
                UCipherSDK.getInstance().getProvider().getCipher();
                byte[] encryptedBytes = UCipherSDK.getInstance().getProvider().getCipher().encrypt(jsonContent.getBytes());
                // NO_WRAP keeps the Base64 on one line, the same flag readBody uses when decoding
                // replies.
                bodyBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP);
                clientActionDesc = "ec=1";
            }

            // The hash covers the final body bytes: the Base64 ciphertext when encrypted, the
            // plain JSON otherwise.
            String fullUrlWithSign = buildSignedUrl(businessId, ts, contentType, md5Hex(bodyBytes), clientActionDesc);

            // 设置请求体
            HttpRequest.Builder builder;
            builder = Http.post(fullUrlWithSign, bodyBytes);
            // The header is added under the same provider condition that chose the encrypted body
            // above.
            if (UCipherSDK.getInstance().getProvider() != null) {
                UCipherSDK.getInstance().getProvider().getCipher();
                // 设置 "x-uc-sync" 字段
                builder.addHeader("x-uc-sync", "ec=1");
            }
            // 设置 Content-Type
            builder.contentType("application/json");
            // Blocks the calling thread until the response arrives.
            HttpResponse response = builder.execute();

            // 获取返回结果
            String resultJson = readBody(response);
            // A successful status with an empty decoded body falls through to null without a log
            // line.
            if (response.isSuccessful()) {
                // 解析返回的 JSON 数据
                if (!TextUtils.isEmpty(resultJson)) {
                    // A JSON parse error here is caught below and also yields null.
                    JSONObject resultObj = new JSONObject(resultJson);
                    VaultIdResponse respModel = new VaultIdResponse(resultObj);
                    return respModel;
                }
            } else {
                int statusCode = response.statusCode();
                String message = response.statusLine();
                UCipherLog.logDebug("UserCreateRequest", "createUser fail, statusCode=" + statusCode + ", statusLine=" + message);
            }
        } catch (Exception e) {
            // The failure is logged; callers only see null.
            UCipherLog.logDebug("UserCreateRequest", "createUser error=" + e);
        }

        return null;
    }
}
