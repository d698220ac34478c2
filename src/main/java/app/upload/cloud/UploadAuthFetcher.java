/*
 * Supplies the upload credential step: posts the record's task_id and the given authMeta to the
 * biz type's upload/auth endpoint and returns the auth_key from the reply. The body is encrypted
 * before sending and the reply decrypted. Failures surface as ErrorCodeException, carrying either
 * the HTTP status, 0 for an empty decrypted body, or the server's own code. The task_id it reads
 * is the one UploadPreparer stores from the pre-upload reply.
 */
package app.upload.cloud;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import app.cloudsync2.ApiTransport;
import app.upload.config.CloudSyncConfig;

import org.json.JSONObject;

import uploadapi.UploadAuthProvider;

public class UploadAuthFetcher implements UploadAuthProvider {

    @Override
    // 获取上传授权码
    public String requestAuthKey(FileUploadRecord record, String authMeta) throws Exception {
        String bizType = record.getMetaInfo().optString("bizType", "quark");
        int environment = CloudSyncConfig.environment;
        // optString falls back only when the key is absent, so a stored empty bizType is also
        // replaced here. For example, bizType "" yields /api/v1/<default biz
        // type>/file/upload/auth.
        String path = String.format("/api/v1/%s/file/upload/auth", TextUtils.isEmpty(bizType) ? "quark" : bizType);
        String url = CloudSyncConfig.getSyncServerUrl() + path;
        JSONObject param = new JSONObject();
        param.put("task_id", record.getMetaInfo().optString("task_id"));
        param.put("auth_meta", authMeta);

        byte[] postData = ApiTransport.encrypt(param.toString().getBytes());

        // Posts to the relative path through ApiTransport; the url built from CloudSyncConfig
        // above is not what is sent.
        HttpResponse response = ApiTransport.post(path, postData, null);

        String content = ApiTransport.decryptResponse(response);
        int statusCode = response.statusCode();
        // The response is decrypted before the status check, but a non-200 status still throws
        // with that status as the code.
        if (statusCode != 200) {
            throw new ErrorCodeException(statusCode, "network error");
        }
        if (TextUtils.isEmpty(content)) {
            throw new ErrorCodeException(0, "decrypt error");
        }
        JSONObject resJson = new JSONObject(content);
        int code = resJson.getInt("code");
        // Any business code other than 2000000 throws, with the server's message when present.
        if (code != 2000000) {
            throw new ErrorCodeException(code, resJson.optString("message"));
        }
        JSONObject data = resJson.getJSONObject("data");

        // getString throws a JSONException if data has no auth_key, so this method never returns
        // null from that field.
        return data.getString("auth_key");
    }
}
