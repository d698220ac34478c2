/*
 * Posts the fixed JSON body {"size":10} to the pop-up URL from HomepageUpdateRemindConfig, with
 * account headers attached, and reports the outcome through a ValueCallback. A 200 response
 * delivers its body. Any other status, and any exception, delivers an empty string, so a non-null
 * callback is called exactly once per run. The callback runs on whatever thread executes run().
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

public final class CloudFetchTask implements Runnable {

    public final ValueCallback callback;

    public CloudFetchTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ValueCallback cb = callback;
        try {
            String normalizedUrl = UrlSigner.normalize(
                    HomepageUpdateRemindConfig.getInstance().getPopUpUrl(),
                    false,
                    true);

            // Despite the variable name, this is the account's KPS value, sent as X-U-KPS-WG.
            String sign = AccountManager.getInstance().getKps();
            // The current time in milliseconds serves as vcode, and the signature is computed from
            // that same string, so X-U-VCODE and X-U-SIGN-WG must travel together.
            String vcode = String.valueOf(System.currentTimeMillis());
            String xKps = AccountManager.getInstance().getSign(vcode);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", 10);

            HttpResponse response = Http.post(normalizedUrl, jsonObject.toString().getBytes())
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", sign)
                    .addHeader("X-U-VCODE", vcode)
                    .addHeader("X-U-SIGN-WG", xKps)
                    .execute();

            if (response.statusCode() == 200) {
                String data = CloudDriveHelper.readResponseBody(response);
                if (cb != null) {
                    cb.onReceiveValue(data);
                }
            } else if (cb != null) {
                cb.onReceiveValue("");
            }
        } catch (Exception e) {
            if (cb != null) {
                cb.onReceiveValue("");
            }
        }
    }
}
