/*
 * Static helpers for ASR networking: auth query parameters, the realtime websocket URL chosen by
 * environment, the note id read from an upload record, and the per-account session key.
 */
package asr.importer;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import org.json.JSONObject;

import cms.PelreTo;
import app.flutter.dev.FlutterDevPrefs;

public class AsrUtils {
    /**
     * Appends kps, vcode and sign; vcode is the current epoch millis, and sign is computed from
     * that same timestamp string. For example, uri a?x=1 at ts 1000 gives
     * a?x=1&kps=…&vcode=1000&sign=…, and a null kps or sign leaves its value empty.
     */
    public static String appendAuthParams(String uri) {
        long nowMs = System.currentTimeMillis();
        String ts = String.valueOf(nowMs);

        String sign = AccountManager.getInstance().getSign(ts);
        String kps = AccountManager.getInstance().getKps();
        StringBuilder newQuery = new StringBuilder((new StringBuilder("kps="))
                .append(kps != null ? Uri.encode(kps) : "")
                .append("&vcode=")
                .append(ts)
                .append("&sign=")
                .toString()
        );

        StringBuilder builder = new StringBuilder();
        if (sign != null) {
            newQuery.append(Uri.encode(sign));
        }

        String p = newQuery.toString();
        // A uri that already ends with & gets no second separator.
        if (uri.endsWith("&")) {
            return (builder.append(uri).append(p)).toString();
        } else {
            return builder.append(uri)
                    .append("&")
                    .append(p)
                    .toString();
        }
    }

    public static String getRealtimeUrl() {
        String rtHost = "wss://realtime.notes.example";
        StringBuilder sb = new StringBuilder();
        // The environment preference defaults to release. Release reads the host from CMS config,
        // pre and test use fixed hosts, and any other value keeps the default host.
        String param = FlutterDevPrefs.getString("clouddrive_env", "release");
        boolean maybeRelease = TextUtils.equals(param, "release");
        if (maybeRelease) {
            rtHost = PelreTo.getString(
                    "cms_asr_note_rt_host_url",
                    "wss://realtime.notes.example"
            );
        } else if (TextUtils.equals(param, "pre")) {
            param = "wss://realtime.pre.example";
            rtHost = param;
        } else if (TextUtils.equals(param, "test")) {
            param = "ws://realtime.test.example";
            rtHost = param;

        }
        // The same path and query string are appended to whichever host was chosen.
        param = sb.append(rtHost)
                .append("/rtasr?uc_param_str=mtutpcsnnnvebipfdnprfr")
                .toString();
        return param;
    }

    public static String getNoteId(FileUploadRecord record) {
        if (record != null) {
            JSONObject meta = record.getMetaInfo();
            if (meta != null) {
                try {
                    // file_private_extra holds a nested JSON string. If it is missing, optString
                    // yields an empty string, the parse throws, and the error is logged and null
                    // returned; a null record or meta also gives null.
                    String rawNoteId = meta.optString("file_private_extra");
                    return (new JSONObject(rawNoteId)).optString("note_id");
                } catch (Exception e) {
                    Log.e("ARS.Utils", "getNoteIdAndResourceFromRecord: ", e);
                }
            }
        }
        return null;
    }

    // 账号token拼接_asr后缀作为会话key，未登录时返回null
    public static String getAsrSessionKey() {
        String token = CloudDriveHelper.getAccountToken();
        return TextUtils.isEmpty(token) ? null : token + "_asr";
    }
}
