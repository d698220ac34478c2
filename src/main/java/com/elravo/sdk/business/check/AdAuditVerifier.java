/*
 * Asks a remote audit dictionary whether one ad source and policy pair is blocked, and reports the
 * answer through AuditCallback. verify builds a JSON body with a single item keyed
 * "<adSource>_<policyId>", posts it with HttpClient2, and passes the response to
 * parseVerifyResponse. The check fails open: skipping, JSON build errors, network failures,
 * non-successful responses, empty bodies and malformed JSON all report true. The only path that
 * can report false is when the server returns value 2 for that key.
 */
package com.elravo.sdk.business.check;

import androidx.annotation.NonNull;

import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.LogUtils2;
import com.elravo.sdk.business.config.local.SdkConstants;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.common.net.request.ResponseCallback;
import com.elravo.sdk.common.net.request.HttpClient2;
import com.elravo.sdk.common.net.request.HttpRequest2;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.RequestBuilder2;
import com.elravo.sdk.common.net.request.HttpResponse2;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAuditVerifier {

    /**
     * Tag passed to LogUtils2.debug when the raw response body is logged.
     */
    private static final String TAG = "SdkAdVerify";

    /**
     * True means the pair passed or could not be checked; false comes only from an explicit value
     * of 2 in the server response.
     */
    public interface AuditCallback {
        void onVerified(boolean isVerified);
    }

    public static void verify(int adSource, String policyId, @NonNull AdRequest adRequest, @NonNull final AuditCallback callback) {
        // While SdkConstants.SKIP_AD_VERIFY is true, as it is declared, no request is sent and the
        // callback gets true at once.
        if (SdkConstants.SKIP_AD_VERIFY) {
            callback.onVerified(true);
            return;
        }

        JSONObject params = new JSONObject();
        JSONArray itemsSource = new JSONArray();
        JSONObject sourceItem = new JSONObject();
        // The same key is sent in the request and looked up in the response. For example, adSource
        // 3 and policyId "p1" give "3_p1".
        final String verifyId = adSource + "_" + policyId;
        try {
            sourceItem.put("dict_name", "sdk_ad_audit");
            sourceItem.put("key", verifyId);
            itemsSource.put(sourceItem);

            params.put("items", itemsSource);
        } catch (JSONException e) {
            // A body that cannot be built is treated as passing rather than blocking the ad.
            callback.onVerified(true);
            return;
        }

        HttpClient2 client2 = new HttpClient2();
        client2.newCall(RequestBuilder2.createJsonRequest(params.toString()))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onFailure(HttpRequest2 request, RequestError error) {
                        // Network errors also count as a pass, so an unreachable server never
                        // blocks ads.
                        callback.onVerified(true);
                    }

                    @Override
                    public void onResponse(HttpResponse2 response) {
                        callback.onVerified(AdAuditVerifier.parseVerifyResponse(verifyId, response));
                    }
                });
    }

    private static boolean parseVerifyResponse(final String verifyId, HttpResponse2 response) {
        // Non-successful HTTP responses pass without the body being read.
        if (!response.isSuccessful()) {
            return true;
        }
        String responseData = null;
        try {
            // An IOException leaves responseData null, and the empty check below then returns
            // true.
            responseData = response.body().string();
        } catch (IOException ignored) {

        }
        LogUtils2.debug("Noah-Debug", TAG, "parseVerifyResponse verifyId = " + verifyId + " " + responseData);
        if (StringUtils2.isEmpty(responseData)) {
            return true;
        }

        try {
            JSONObject responseJson = new JSONObject(responseData);
            String status = responseJson.optString("status");
            if ("success".equals(status)) {
                JSONObject resultJson = responseJson.optJSONObject("result");
                if (resultJson == null) {
                    return true;
                }
                JSONObject itemJson = resultJson.optJSONObject("sdk_ad_audit");
                if (itemJson == null) {
                    return true;
                }
                // A missing key defaults to 0, so only 2 rejects. For example,
                // {"status":"success","result":{"sdk_ad_audit":{"3_p1":2}}} gives false, and value
                // 1 or no "3_p1" entry gives true.
                return itemJson.optInt(verifyId, 0) != 2;
            }
        } catch (JSONException ignored) {

        }
        // Reached when status is not "success" or parsing threw, and both cases pass.
        return true;
    }
}
