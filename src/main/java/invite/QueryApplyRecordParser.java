/*
 * Turns a query-record response into one status string for the callback once it is posted to the
 * UI thread. Each of these gives failed: an unsuccessful response, a body that is not JSON, a
 * false or missing success flag, missing data, or an expiry before the server timestamp.
 * Otherwise, a non-empty inviteCode or auditStatus 1 gives succeed, and auditStatus 0 gives
 * applied.
 */
package invite;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpResponse;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

public final class QueryApplyRecordParser implements Runnable {
    public final HttpResponse response;
    public final ValueCallback callback;

    public QueryApplyRecordParser(HttpResponse response, ValueCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpResponse res = this.response;
        if (!res.isSuccessful()) {
            ULog.i("InviteCodeDialog", "queryApplyRecord onBodyReceived  is not Successful  ");
            this.callback.onReceiveValue("failed");
            return;
        }
        try {
            String body = res.string();
            ULog.i("InviteCodeDialog", "queryApplyRecord onBodyReceived  string = " + body);
            JSONObject json = new JSONObject(body);
            boolean success = json.optBoolean("success", false);
            JSONObject data = json.optJSONObject("data");
            long timestamp = json.optLong("timestamp", -1);
            ValueCallback valueCallback = this.callback;
            if (success && data != null) {
                // A missing auditStatus defaults to 2, which ends in failed unless an inviteCode
                // is present.
                int auditStatus = data.optInt("auditStatus", 2);
                String inviteCode = data.optString("inviteCode", "");
                long expireTime = data.optLong("expireTime", -1);
                // Both values default to -1. When both are missing, -1 < -1 is false and the check
                // passes. A missing expireTime with timestamp 5000 gives -1 < 5000, which is
                // failed.
                if (expireTime < timestamp) {
                    valueCallback.onReceiveValue("failed");
                    return;
                }
                // An issued code counts as succeed whatever the auditStatus is, but only after the
                // expiry check above has passed.
                if (!TextUtils.isEmpty(inviteCode)) {
                    valueCallback.onReceiveValue("succeed");
                    return;
                }
                if (auditStatus == 0) {
                    valueCallback.onReceiveValue("applied");
                    return;
                } else if (auditStatus == 1) {
                    valueCallback.onReceiveValue("succeed");
                    return;
                } else {
                    valueCallback.onReceiveValue("failed");
                    return;
                }
            }
            valueCallback.onReceiveValue("failed");
        } catch (Throwable e) {
            this.callback.onReceiveValue("failed");
        }
    }
}
