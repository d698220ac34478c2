/*
 * Fetches a ForceAdConfig from the ad server and delivers it to a ForceAdConfig.ConfigListener.
 * load sets a static loading flag, hands the work to ThreadUtils2.execute, and enqueues the
 * request built by buildRequest. The response goes through parseConfig, and the flag is cleared
 * after the listener has been called on either the failure or the response path. While a load is
 * in flight, further load calls return without any listener callback.
 */
package com.elravo.sdk.business.config.biz;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.common.ForceAdConfig;
import com.elravo.sdk.business.config.local.SdkConstants;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.common.net.request.ResponseCallback;
import com.elravo.sdk.common.net.request.HttpClient2;
import com.elravo.sdk.common.net.request.HttpRequest2;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.RequestBuilder2;
import com.elravo.sdk.common.net.request.HttpResponse2;
import com.elravo.sdk.service.AdServiceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceAdConfigLoader {

    /**
     * Shared by all callers. It is set before the request starts and reset only in the two network
     * callbacks.
     */
    private static boolean loading = false;

    public static void load(@NonNull final Context context, @NonNull final HashMap<String, Object> params,
                            @NonNull final ForceAdConfig.ConfigListener listener) {
        // A duplicate call is dropped silently, so its listener is never told anything.
        if (loading) {
            return;
        }
        loading = true;
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient2 client2 = new HttpClient2();
                client2.newCall(buildRequest(context, params))
                        .enqueue(new ResponseCallback() {
                            @Override
                            public void onFailure(HttpRequest2 request, RequestError error) {
                                // The error code and message come from the RequestError. The flag
                                // is reset only after the listener returns.
                                listener.onError(error.getErrorCode(), error.getMessage());
                                loading = false;
                            }

                            @Override
                            public void onResponse(HttpResponse2 response) {
                                // onLoaded is called even when parsing failed, so the listener can
                                // receive null.
                                ForceAdConfig adConfig = parseConfig(response);
                                listener.onLoaded(adConfig);
                                loading = false;
                            }
                        });
            }
        });
    }

    @Nullable
    private static ForceAdConfig parseConfig(@NonNull final HttpResponse2 response) {
        // Only HTTP 200 is accepted. Any other status yields null without reading the body.
        if (response.code() != 200) {
            return null;
        }
        String responseData = null;
        try {
            responseData = response.body().string();
        } catch (IOException ignored) {

        }
        if (StringUtils2.isEmpty(responseData)) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(responseData);
            // A missing "code" defaults to -1 and is treated like any other nonzero code, giving
            // null.
            if (result.optInt("code", -1) == 0) {
                // optString returns JSON text whether "data" holds a string or a nested object,
                // and fastjson then maps that text onto ForceAdConfig.
                String data = result.optString("data");
                ForceAdConfig adConfig = JSON.parseObject(data, ForceAdConfig.class);
                if (adConfig == null) {
                    return null;
                }
                // The unparsed "data" text is kept on the config alongside the mapped fields.
                adConfig.sourceData = data;
                return adConfig;
            }
        } catch (JSONException ignored) {

        }
        return null;
    }

    @Nullable
    private static HttpRequest2 buildRequest(@NonNull Context context, @NonNull HashMap<String, Object> params) {
        try {
            JSONObject requestParams = new JSONObject();
            // Starts from every common parameter in CommonParamsModel.getAllParams, so device and
            // app fields are sent flat at the top level.
            Map<String, String> sdkVerMap = AdServiceManager.getAdContext().getCommonParamsModel().getAllParams();
            for (Map.Entry<String, String> entry : sdkVerMap.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
            requestParams.put("api_ver", SdkConstants.API_VERSION);
            // A fresh random sid is generated for each request.
            String sid = UUID.randomUUID().toString();
            requestParams.put("sid", sid);

            Map<String, String> appCommonParams = AdContext.getGlobalConfig().getAppCommonParams();
            if (appCommonParams != null && !appCommonParams.isEmpty()) {
                // getAllParams already put app_common_params as a JSON string. When the global map
                // is non-empty, this nested object replaces that string under the same key.
                JSONObject appCommonParamsJson = new JSONObject(appCommonParams);
                requestParams.put("app_common_params", appCommonParamsJson);
            }

            // Caller parameters go in last, so a caller key such as "sid" or "api_ver" overrides
            // the value set above.
            for (HashMap.Entry<String, Object> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }

            // No extra URL parameters are passed. The token from the remote config is handed to
            // RequestBuilder2.createAdRequest.
            HashMap<String, Object> urlParams = new HashMap<>();
            String token = AdServiceManager.getAdContext().getRemoteConfig().getToken();
            return RequestBuilder2.createAdRequest(AdServiceManager.getAdContext(), requestParams, token, urlParams);
        } catch (Exception e) {

        }
        // Reached when any step above threw, since the catch block is empty.
        return null;
    }
}
