package com.bririlin.publish.business.request;

import android.text.TextUtils;

import com.uc.encrypt.EncryptHelper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.Md5Utils;

import publishhost.PublishHostConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import publish.PublishError;
import publish.PublishHttpClient;
import publish.PublishHttpRequest;
import publish.PublishResponseCallback;

/**
 * Shared entry point for the publish service's signed GET and POST calls; each call runs off the
 * caller's thread and reports through the given callback.
 */
public class PublishRequestManager {

    private static PublishRequestManager instance;

    /**
     * Lazy singleton with an unsynchronized check, so two threads racing on the first call can
     * each build an instance; the class holds no state, so either one works.
     */
    public static PublishRequestManager getInstance() {
        if (instance == null) {
            instance = new PublishRequestManager();
        }
        return instance;
    }

    /**
     * 统一管理get请求，后面加签名
     *
     * @param path       请求URL
     * @param params     请求GET参数
     * @param callBack   回调
     */
    public void requestGet(final String path, final HashMap<String, String> params, final PublishResponseCallback callBack) {
        // The whole request, signing included, runs in a task posted to ThreadManager, so the
        // callback fires on that worker thread and not on the caller's thread.
        ThreadManager.post(1,
                new Runnable() {
                    @Override
                    public void run() {
                        String url = PublishHostConfig.getBaseUrl() + path;
                        // params must not be null, or this throws inside the worker and the
                        // callback never fires; entries with an empty or null key are skipped.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (TextUtils.isEmpty(entry.getKey())) continue;
                            url = URLUtil.appendParam(url, entry.getKey(), entry.getValue(), true);
                        }

                        long tm = System.currentTimeMillis();

                        PublishHttpRequest request = new PublishHttpRequest();
                        request.contentType = "application/json";
                        request.url = url;
                        request.addHeader("x-planets-biz", "quark_planets");
                        request.addHeader("x-planets-tm", String.valueOf(tm));
                        // The signature covers method, path and timestamp only, not the query
                        // string, so changing params leaves the token the same while changing path
                        // or tm changes it.
                        String token = "GET" + "&" + path + "&" + String.valueOf(tm) + "&" + "<PLANETS_SIGN_SECRET>";
                        String token_md5 = Md5Utils.stringMd5Hex(token);
                        // x-planets-tm and the token must carry the same tm value, since the token
                        // is built from it; reading the clock twice would make them differ.
                        request.addHeader("x-planets-token", EncryptHelper.encrypt(token_md5, false));
                        request.method = "GET";

                        PublishHttpClient httpClient = new PublishHttpClient();
                        QKPublishHttpResponse response = httpClient.execute(request);
                        if (response != null && response.isSuccessful()) {
                            callBack.onSuccess(response);
                        } else {
                            // A null response becomes error code -999 so the callback always gets
                            // onSuccess or onFailure, never neither.
                            if (response == null) {
                                response = new QKPublishHttpResponse();
                                response.errorCode = -999;
                                response.errorMessage = "response is null";

                            }
                            // Any status outside 200..299 goes here carrying the response's own
                            // errorCode and errorMessage.
                            callBack.onFailure(new PublishError(response.errorCode, response.errorMessage));
                        }
                    }
                });
    }

    /**
     * 统一管理Post请求，后面加签名
     */
    public void requestPost(final String path, final JSONObject params, final PublishResponseCallback callBack) {
        // Same flow as requestGet, except the parameters go out as a JSON body and not in the URL.
        ThreadManager.post(1,
                new Runnable() {
                    @Override
                    public void run() {
                        String url = PublishHostConfig.getBaseUrl() + path;

                        long tm = System.currentTimeMillis();
                        PublishHttpRequest request = new PublishHttpRequest();
                        request.contentType = "application/json";
                        request.url = url;


                        request.addHeader("x-planets-biz", "quark_planets");
                        request.addHeader("x-planets-tm", String.valueOf(tm));
                        // As with GET, the body is not part of the token, so only method, path and
                        // timestamp are bound to the signature.
                        String token = "POST" + "&" + path + "&" + String.valueOf(tm) + "&" + "<PLANETS_SIGN_SECRET>";
                        String token_md5 = Md5Utils.stringMd5Hex(token);
                        request.addHeader("x-planets-token", EncryptHelper.encrypt(token_md5, false));

                        request.method = "POST";
                        // params must not be null; getBytes() with no argument uses the platform
                        // default charset for the JSON text.
                        byte[] bodyByte = params.toString().getBytes();

                        request.body = bodyByte;

                        PublishHttpClient httpClient = new PublishHttpClient();
                        QKPublishHttpResponse response = httpClient.execute(request);
                        if (response != null && response.isSuccessful()) {
                            callBack.onSuccess(response);
                        } else {
                            if (response == null) {
                                response = new QKPublishHttpResponse();
                                response.errorCode = -999;
                                response.errorMessage = "response is null";
                            }
                            callBack.onFailure(new PublishError(response.errorCode, response.errorMessage));
                        }
                    }
                });
    }

}
