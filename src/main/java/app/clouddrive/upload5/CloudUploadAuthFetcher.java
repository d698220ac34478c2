/*
 * Supplies the upload auth key for a record. It posts the task id, auth info and note id from the
 * record's meta info, plus the caller's auth meta, as JSON to a configurable endpoint, then
 * returns data.auth_key from the reply. The task id and auth info are the values
 * CloudUploadInitializer stores when the server opens an upload, so that step must have run first.
 */
package app.clouddrive.upload5;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import noteurl.UrlHelper;

import org.json.JSONObject;

import uploadapi.UploadAuthProvider;

public class CloudUploadAuthFetcher implements UploadAuthProvider {

    @Override
    public String requestAuthKey(FileUploadRecord record, String authInfo) throws Exception {
        ReleaseConfig.isDevRelease();
        // The endpoint comes from a remote parameter with a built-in default, is resolved, and is
        // then encoded by the helper before use.
        String domain = UrlHelper.resolve(
            CDParamsService.getInstance().getParamValue("tellenor_upload_auth",
                "https://notes-api.example/note/file/upload_fragment_auth?uc_param_str=frprvesvutpcmi"
            ));
        String url = CloudDriveHelper.toEncodedUrlOpt(domain, true);

        JSONObject body = new JSONObject();
        // Missing meta keys do not throw here, because optString sends a default value instead.
        body.put("task_id", record.getMetaInfo().optString("task_id"));
        body.put("auth_info", record.getMetaInfo().optString("auth_info"));
        body.put("auth_meta", authInfo);
        body.put("note_id", record.getMetaInfo().optString("note_id"));
        String jsonStr = body.toString();

        // The header carries the current wall-clock millis, so it is new on each request.
        HttpResponse response = Http.post(url, jsonStr.getBytes()).contentType("application/json")
            .addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
        String content = CloudDriveHelper.readResponseBody(response);
        int code = response.statusCode();
        // Failures are checked in three layers: a non-200 HTTP status, an empty body, then a
        // nonzero code field inside the JSON. Each is thrown as ErrorCodeException with that code,
        // or 0 for the empty body.
        if (code != 200) {
            throw new ErrorCodeException(code, "network error");
        }
        if (TextUtils.isEmpty(content)) {
            throw new ErrorCodeException(0, "decrypt error");
        }
        JSONObject jsonResponse = new JSONObject(content);
        code = jsonResponse.getInt("code");
        if (code != 0) {
            throw new ErrorCodeException(code, jsonResponse.optString("message"));
        }
        JSONObject jsonData = jsonResponse.getJSONObject("data");
        // getJSONObject and getString throw if data or auth_key is absent, so the method never
        // returns null for a missing key.
        return jsonData.getString("auth_key");
    }
}
