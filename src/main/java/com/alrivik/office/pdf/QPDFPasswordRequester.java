/*
 * Fetches a document password keyed by the file's MD5 digest, first from an encrypted local cache
 * and otherwise from a remote endpoint. Apart from the blank-path check, requestPassword does all
 * its work on a posted task and reports through PasswordCallback from that task. A blank result
 * from both sources ends in onError. After each network attempt the result is handed to
 * setPasswordCache, so a later call for the same content checks that entry first.
 */
package com.alrivik.office.pdf;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.util5.Md5Utils;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import org.json.JSONObject;

public class QPDFPasswordRequester {

    /**
     * isRequestError is true for a blank path or an empty digest. It is false when neither the
     * cache nor the server produced a password.
     */
    public interface PasswordCallback {
        void onSuccess(final String filePath, final String password);

        void onError(final String filePath, final String msg, final boolean isRequestError);
    }

    /**
     * A blank path fails at once on the caller's thread; everything else runs on a posted task, so
     * callbacks may arrive on either thread.
     */
    public void requestPassword(final @NonNull String filePath, final @NonNull PasswordCallback callback) {
        if (StringUtils2.isBlank(filePath)) {
            callback.onError(filePath, "文档路径为空", true);
            return;
        }
        ThreadManager.post(3,
                new Runnable() {
                    @Override
                    public void run() {
                        // The key comes from the file content, so identical files at different
                        // paths share one cache entry.
                        String key = Md5Utils.getFileMd5(new File(filePath));
                        if (StringUtils2.isBlank(key)) {
                            callback.onError(filePath, "文档Key为空", true);
                            return;
                        }
                        String result = getPasswordCache(key);
                        // A missing or blank cached value triggers the network path; result is
                        // reset so an empty string is not taken as a password.
                        if (StringUtils2.isBlank(result)) {
                            result = null;
                            try {
                                String path = "https://docs-meta.example/1/doc/external/pwd/md5";
                                String requestUrl = URLUtil.addParam(path, "uc_param_str",
                                        "utpcsnnnvebipfdnprfr",  true);
                                requestUrl = CloudDriveHelper.toEncodedUrl(requestUrl);
                                // The body is JSON holding the md5 key. It is encrypted by
                                // EncryptHelper, Base64-encoded without line breaks, and sent with
                                // the X-U-Content-Encoding header.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("md5", key);
                                String requestData = jsonObject.toString();
                                ULog.i("QPDFRequester", "requestPassword requestUrl=" + requestUrl + ", body=" + requestData);
                                byte[] encryptData = EncryptHelper.encrypt(requestData.getBytes());
                                byte[] base64Data = Base64.encode(encryptData, Base64.NO_WRAP);
                                HttpRequest.Builder builder = Http.post(requestUrl, base64Data);
                                builder.addHeader("X-U-Content-Encoding", "wg");
                                builder.contentType("application/json");
                                HttpResponse response = builder.execute();
                                String data = CloudDriveHelper.readResponseBody(response);
                                ULog.i("QPDFRequester", "requestPassword data received");
                                if (response.isSuccessful()) {
                                    if (StringUtils2.isNotBlank(data)) {
                                        JSONObject resultObject = new JSONObject(data);
                                        int code = resultObject.optInt("code", -1);
                                        String message = resultObject.optString("message", "unknown");
                                        JSONObject dataObject = resultObject.optJSONObject("data");
                                        String password;
                                        // Only a non-blank "pwd" inside the "data" object counts;
                                        // otherwise the server's code and message are just logged.
                                        if (dataObject != null && StringUtils2.isNotBlank(password = dataObject.optString("pwd"))) {
                                            result = password;
                                        } else {
                                            ULog.e("QPDFRequester", "requestPassword fail, code=" + code + ", message=" + message);
                                        }
                                    } else {
                                        ULog.e("QPDFRequester", "requestPassword fail, decrypt error");
                                    }
                                } else {
                                    ULog.e("QPDFRequester", "requestPassword fail, statusCode=" + response.statusCode() + ", statusLine=" + response.statusLine());
                                }
                            } catch (Exception e) {
                                // Any exception from JSON, network or encryption is logged and
                                // leaves result null.
                                ULog.e("QPDFRequester", "requestPassword error=" + Log.getStackTraceString(e));
                            }
                            // Runs after every network attempt, whether it succeeded or not.
                            setPasswordCache(key, result);
                        }
                        // Blank covers both a null result and an empty fetched string.
                        if (StringUtils2.isBlank(result)) {
                            callback.onError(filePath, "获取失败", false);
                        } else {
                            callback.onSuccess(filePath, result);
                        }
                    }
                });
    }

    /**
     * Reads the encrypted entry under the key from a fixed preferences file and decrypts it. Any
     * exception yields null, which the caller treats as a miss.
     */
    private String getPasswordCache(String key) {
        String result = null;
        try {
            String cache = SharedPrefs.getStringIn(AppContextHolder.getAppContext(), "cXBkZl9wd2RfZmlsZXM", key, null);
            if (StringUtils2.isNotBlank(cache)) {
                result = EncryptHelper.decrypt(cache);
            }
        } catch (Exception ignore) {

        }
        return result;
    }

    /**
     * Stores only a non-blank encrypted value; exceptions are swallowed so that caching cannot
     * fail the request.
     */
    private void setPasswordCache(String key, String password) {
        try {
            String cache = EncryptHelper.encrypt(password);
            if (StringUtils2.isNotBlank(cache)) {
                SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "cXBkZl9wd2RfZmlsZXM", key, cache);
            }
        } catch (Exception ignore) {

        }
    }
}
