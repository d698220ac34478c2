/*
 * Obtains an upload authorization key from the server for one upload record. requestAuthKey reads
 * the endpoint from a configurable parameter that has a built-in default. It posts the record's
 * task_id and the supplied auth metadata as plain JSON, and returns data.auth_key when the
 * response code is 0. A non-200 status, an empty body or a non-zero code is raised as an
 * ErrorCodeException instead of returning a value.
 */
package app.clouddrive.upload;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import org.json.JSONObject;

import uploadapi.UploadAuthProvider;

public class AuthKeyFetcher implements UploadAuthProvider {
    /**
     * The task_id is read from the record's meta info, where the pre-upload step stores it;
     * optString means a missing task_id is sent as an empty value rather than failing here.
     */
    @Override
    public String requestAuthKey(FileUploadRecord fileUploadRecord, String authMeta) throws Exception {
        CDParamsService paramsService = CDParamsService.getInstance();
        ReleaseConfig.isDevRelease();
        String encodedUrl = CloudDriveHelper.toEncodedUrl(paramsService.getParam("zensato_upload_auth",
                "https://api.cloud-upload.example/ddstudy/file/upload/auth?uc_param_str=utpcsnnnvebipfdnprfr"));
        JSONObject requestJson = new JSONObject();
        requestJson.put("task_id", fileUploadRecord.getMetaInfo().optString("task_id"));
        requestJson.put("auth_meta", authMeta);
        requestJson.toString();
        HttpResponse response = Http.post(encodedUrl, requestJson.toString().getBytes()).contentType("application/json")
                .addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
        String responseBody = CloudDriveHelper.readResponseBody(response);
        int statusCode = response.statusCode();
        // Only HTTP 200 is accepted, and the status becomes the error code, so a 503 throws
        // ErrorCodeException(503, "network error").
        if (statusCode != 200) {
            throw new ErrorCodeException(statusCode, "network error");
        }
        if (TextUtils.isEmpty(responseBody)) {
            throw new ErrorCodeException(0, "decrypt error");
        }
        JSONObject responseJson = new JSONObject(responseBody);
        int code = responseJson.getInt("code");
        if (code == 0) {
            // getJSONObject and getString throw if data or auth_key is missing, so a success code
            // without a key still fails.
            return responseJson.getJSONObject("data").getString("auth_key");
        }
        throw new ErrorCodeException(code, responseJson.optString("message"));
    }
}
