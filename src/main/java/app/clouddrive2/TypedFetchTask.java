/*
 * Posts {"type": entitiesType} to the report URL from HomepageUpdateRemindConfig, with account
 * headers attached, and reports the outcome through a ValueCallback. A 200 response delivers its
 * body. Any other status, and any exception, delivers an empty string, so a non-null callback is
 * called exactly once per run, on the thread running this task.
 */
package app.clouddrive2;

import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import homepage.remind.HomepageUpdateRemindConfig;
import urlsign.UrlSigner;

import org.json.JSONObject;

public final class TypedFetchTask implements Runnable {

    public final String entitiesType;
    public final ValueCallback callback;

    public TypedFetchTask(String entitiesType, ValueCallback callback) {
        this.entitiesType = entitiesType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // entitiesType goes into the body unchanged; if it is null, JSONObject.put removes the
        // key, so the body is sent as {}.
        String type = entitiesType;
        ValueCallback cb = callback;
        try {
            String normalizedUrl = UrlSigner.normalize(
                    HomepageUpdateRemindConfig.getInstance().getReportUrl(),
                    false,
                    true);

            // Despite the variable name, this is the account's KPS value, sent as X-U-KPS-WG.
            String sign = AccountManager.getInstance().getKps();
            // The millisecond timestamp is the vcode, and the signature is derived from that exact
            // string.
            String vcode = String.valueOf(System.currentTimeMillis());
            String xKps = AccountManager.getInstance().getSign(vcode);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);

            HttpResponse response = Http.post(normalizedUrl, jsonObject.toString().getBytes())
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", sign)
                    .addHeader("X-U-VCODE", vcode)
                    .addHeader("X-U-SIGN-WG", xKps)
                    .execute();

            // Only status 200 counts as success; a 204, for example, reaches the callback as an
            // empty string.
            if (response.statusCode() == 200) {
                String data = CloudDriveHelper.readResponseBody(response);
                if (cb != null) {
                    cb.onReceiveValue(data);
                }
            } else if (cb != null) {
                cb.onReceiveValue("");
            }
        } catch (Exception e) {
            // Any failure while building, sending or reading the request ends here.
            if (cb != null) {
                cb.onReceiveValue("");
            }
        }
    }
}
