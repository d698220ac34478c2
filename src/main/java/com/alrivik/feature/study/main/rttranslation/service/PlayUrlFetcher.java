/*
 * Turns a phonetic request URL into a playable audio URL. It appends a random id, performs an HTTP
 * GET and expects JSON with status 0 and a data object holding url. Each failure becomes an
 * RxCustomException with a short reason, and the request time goes into costTicket[0] for the
 * caller's statistics.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.base.rxutils.RxCustomException;

import app.context2.Logger2;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import functional.Function2;

public final class PlayUrlFetcher implements Function2 {
    public final long[] costTicket;

    public PlayUrlFetcher(long[] costTicket) {
        this.costTicket = costTicket;
    }

    @Override
    public final Object apply(Object obj) throws RxCustomException {
        long currentTimeMillis = System.currentTimeMillis();
        // every request carries a fresh dash-less random id
        HttpResponse response = Http.get((String) obj + "&chid=" + UUID.randomUUID().toString().replace("-", "")).build().execute();
        try {
            if (response != null) {
                if (response.statusCode() == 200) {
                    JSONObject json = new JSONObject(response.string());
                    int optInt = json.optInt("status", -1);
                    // Example: status 0 returns data.url, or an empty string if that key is
                    // absent; status 3 throws "error_b_status_3"; a missing status field reads as
                    // -1.
                    if (optInt == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            throw new RxCustomException(0, "empty_data");
                        }
                        return data.optString("url");
                    }
                    throw new RxCustomException(0, "error_b_status_" + optInt);
                }
            }
            if (response == null) {
                throw new RxCustomException(0, "not_res");
            }
            // A non-200 reply such as 404 throws with the message "404".
            throw new RxCustomException(0, "" + response.statusCode());
        } catch (JSONException e) {
            Logger2.error("getPlayUrl failed", e);
            throw new RxCustomException(0, "error_json");
        } finally {
            // Runs whether the try returns or throws, so the cost is recorded for every outcome
            // once a response is in hand.
            this.costTicket[0] = System.currentTimeMillis() - currentTimeMillis;
        }
    }
}
