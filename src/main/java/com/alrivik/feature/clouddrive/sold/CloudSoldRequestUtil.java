/*
 * Sends the encrypted, signed request for one sale scene's product list and reports the outcome to
 * an ISoldResponse through ProductsCallback. The body carries the attachIntell fields and an
 * optional video content type. It is encrypted before posting, and the account's key and signature
 * go in the headers.
 */
package com.alrivik.feature.clouddrive.sold;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager;

import cms.PelreTo;
import app.util5.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSoldRequestUtil {

    /**
     * The receiver gets the scene, a numeric status and, on status 0, the raw data string; the
     * callers here use 1, 2, 3 and 4 for the different failures.
     */
    public interface ISoldResponse {

        void onResult(String scene, int errorCode, String data);
    }

    static void requestSoldScene(String scene, String entry, String contentType, ISoldResponse callback) {
        // Remote config may replace the whole URL. The default appends scene and entry as query
        // parameters after the fixed ones.
        String url = PelreTo.getString("cloud_drive_products_sold_scene",
                CloudDriveHelper.getHost()
                + "/1/clouddrive/products/sold/scene?source=0&support_env=2&only_avail=true&uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc&scene="
                + scene + "&entry=" + entry);
        url = CloudDriveHelper.expandUcParamStr(url);
        // 时间戳
        String vCode = String.valueOf(System.currentTimeMillis());
        long version = System.currentTimeMillis();
        String kpsWg = AccountManager.getInstance().getKpsWg();
        String xSignWg = AccountManager.getInstance().getSignWg(vCode);

        JSONObject jsonObject = new JSONObject();
        // attachIntell writes into jsonObject using kpsWg and a second timestamp, before the
        // optional content type is added.
        CloudPriceRefineManager.getInstance().attachIntell(kpsWg, version, jsonObject);
        if (StringUtils2.isNotBlank(contentType)) {
            try {
                jsonObject.put("video_content_type", contentType);
            } catch (JSONException ignored) {
            }
        }
        try {
            byte[] bodyBytes = CloudDriveHelper.encryptBody(jsonObject.toString().getBytes());
            Http.post(url, bodyBytes)
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", kpsWg)
                    .addHeader("X-U-VCODE", vCode)
                    .addHeader("X-U-SIGN-WG", xSignWg)
                    .addHeader("X-U-Content-Encoding", "wg")
                    .enqueue(new ProductsCallback(callback, scene));
        } catch (Throwable throwable) {
            // Any throw from encryption or enqueueing reports status 2 at once on the calling
            // thread, not through the HTTP callback.
            callback.onResult(scene, 2, null);
            throwable.getMessage();
        }
    }
}
