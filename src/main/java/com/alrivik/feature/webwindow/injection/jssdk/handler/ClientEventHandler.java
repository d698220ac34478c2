/*
 * Handles the "quark.clientEvent" JS call in two independent steps and then reports OK. First,
 * each entry of the "logs" array that has a non-empty event id is sent to StatAgent as one event.
 * Second, the whole args object is gzipped, encrypted and posted in the background. Failures in
 * either step are caught, so OK is still reported. Null args give INVALID_PARAM and any other
 * method gives UNKNOWN_ERROR. The constructor takes a ConstructorGuard, and SingletonHolder calls
 * it with null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.alrivik.business.stat.StatAgent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import urlsign.UrlSigner;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientEventHandler implements JsApiHandler {

    /**
     * Holds the shared instance; the JVM initializes this nested class, and so builds the
     * instance, only when getInstance is first called.
     */
    static class SingletonHolder {
        private static final ClientEventHandler instance = new ClientEventHandler(null);

        static ClientEventHandler getInstance() {
            return instance;
        }
    }

    ClientEventHandler(ConstructorGuard ignored) {
    }

    @Override
    public boolean checkAuth(String action, String callbackId, String payload) {
        // Accepts every action with no check.
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int bizId, String callbackId, JsCallback callback) {
        // Null args end the call here: the callback gets INVALID_PARAM, and neither the method
        // check nor the upload runs.
        if (args == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
        } else {
            if ("quark.clientEvent".equals(method)) {
                try {
                    JSONArray logs = args.getJSONArray("logs");
                    JSONObject log;
                    int i = 0;
                    // If "logs" is missing, or an entry is not an object, a JSONException is
                    // thrown; the catch below ends the stat step, but the upload still runs.
                    for (; i < logs.length(); i++) {
                        log = logs.getJSONObject(i);
                        if (log != null) {
                            String eventId = log.optString("");
                            if (!TextUtils.isEmpty(eventId)) {
                                // Every other key of the entry becomes a stat parameter, with its
                                // value turned into a string by optString; for example, an entry
                                // with page "home" and n 3 gives page=home and n=3.
                                HashMap<String, String> stats = new HashMap<>();
                                Iterator<String> thirds = log.keys();
                                while (thirds.hasNext()) {
                                    String key = thirds.next();
                                    if (!"".equals(key)) {
                                        String value = log.optString(key);
                                        if (key != null) {
                                            stats.put(key, value);
                                        }
                                    }
                                }
                                // All client events are reported under the one fixed category
                                // "qkflow_client_event", and the entry's id tells them apart.
                                StatAgent.onEvent("qkflow_client_event", eventId, stats);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                if (args != null) {
                    // The upload carries the full args JSON, including log entries the stat loop
                    // skipped.
                    String compressBody = args.toString();
                    if (!TextUtils.isEmpty(compressBody)) {
                        try {
                            byte[] bodyBytes;
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            GZIPOutputStream gzip = new GZIPOutputStream(bos);
                            gzip.write(compressBody.getBytes("utf-8"));
                            // The gzip stream must be closed before toByteArray so its trailer is
                            // written into bos; reading the bytes earlier would give a truncated
                            // stream.
                            gzip.close();
                            bodyBytes = bos.toByteArray();
                            // the gzipped body is encrypted before upload
                            byte[] encryptData = EncryptHelper.encrypt(bodyBytes, EncryptMethod.SECURE_AES128);
                            String url = UrlSigner.sign("", false, false);

                            // enqueue sends the request without blocking, and execute neither
                            // waits for the response nor inspects it, so the JS result never
                            // depends on the upload.
                            Http.post(url, encryptData).contentType("application/octet-stream")
                                    .addHeader("Content-Encoding", "").callback(new IgnoreResponseCallback()).enqueue();
                        } catch (Exception e) {
                        }
                    }
                }
                try {
                    // OK is reported even when the stat or upload step threw, because both are
                    // wrapped in their own catches.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, (String) null));
                } catch (Exception e) {
                    String message = e.getMessage();
                }
                return "";
            } else {
                // Methods other than "quark.clientEvent" reach this handler but are reported as
                // unhandled.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "No one handle it"));
            }
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
