/*
 * Maps a verify response to a status string for the callback on the UI thread. The checks run in
 * order. An unsuccessful response or a parse error gives failed, and an expired code gives
 * expire_code. A true success flag gives succeed. Otherwise the code field picks invalid_code,
 * code_be_used or applied, and any other code passes the server's msg text through.
 */
package invite;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpResponse;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

public final class VerifyInviteCodeParser implements Runnable {
    public final HttpResponse response;
    public final ValueCallback callback;

    public VerifyInviteCodeParser(HttpResponse response, ValueCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpResponse res = this.response;
        if (!res.isSuccessful()) {
            ULog.i("InviteCodeDialog", "verifyInviteCode onBodyReceived  is not Successful  ");
            this.callback.onReceiveValue("failed");
            return;
        }
        try {
            String body = res.string();
            ULog.i("InviteCodeDialog", "verifyInviteCode onBodyReceived  string = " + body);
            JSONObject json = new JSONObject(body);
            boolean success = json.optBoolean("success", false);
            // Defaults to OK, which matches none of the known codes. So a failed response with no
            // code returns msg, or an empty string if msg is absent.
            String code = json.optString("code", "OK");
            long timestamp = json.optLong("timestamp", -1);
            JSONObject data = json.optJSONObject("data");
            long expireTime = data == null ? -1 : data.optLong("expireTime", -1);
            ValueCallback valueCallback = this.callback;
            // Expiry is judged only when both values are present, so a response with no expireTime
            // is never expired. For example, expireTime 100 and timestamp 200 give expire_code
            // even when success is true.
            if (expireTime != -1 && timestamp != -1 && expireTime < timestamp) {
                valueCallback.onReceiveValue("expire_code");
                return;
            }
            if (success) {
                valueCallback.onReceiveValue("succeed");
                return;
            }
            if (TextUtils.equals(code, "INVITE:INVALID_CODE")) {
                valueCallback.onReceiveValue("invalid_code");
                return;
            }
            if (TextUtils.equals(code, "INVITE:CODE_BE_USED")) {
                valueCallback.onReceiveValue("code_be_used");
            } else if (TextUtils.equals(code, "INVITE:HAS_EXIST")) {
                valueCallback.onReceiveValue("applied");
            } else {
                valueCallback.onReceiveValue(json.optString("msg", ""));
            }
        } catch (Throwable e) {
            this.callback.onReceiveValue("failed");
        }
    }
}
