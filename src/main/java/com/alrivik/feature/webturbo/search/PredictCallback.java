/*
 * Handles the response to the prediction request that PrerenderPredictor sends. It parses the
 * body's data.prerendering array into PredictionResult items and reads the experiment buckets from
 * data.bucket. It then reports the elapsed time, the buckets and the item count as a custom stat
 * event. Finally it passes the result to the listener stored on the predictor. That result is null
 * when parsing throws. Failed requests end in onFailure, which does nothing.
 */
package com.alrivik.feature.webturbo.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.business.stat.StatAgent;

import urlfilter.UrlFilter;

import java.util.HashMap;

class PredictCallback extends HttpSimpleCallback {
    /**
     * The predictor is used only to read its current listener. startTime is taken just before the
     * request is built, so the reported time covers the network wait, the body read and the
     * parsing.
     */
    final PrerenderPredictor predictor;
    final long startTime;

    PredictCallback(PrerenderPredictor predictor, long startTime) {
        this.predictor = predictor;
        this.startTime = startTime;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        // Failures are not reported to the listener.
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        long endTime = System.currentTimeMillis();
        String text = response.string();
        PredictionResult result = null;
        JSONObject experiment = null;
        try {
            PredictionResult parsed = new PredictionResult();
            // A missing or non-JSON body throws here and is swallowed below, which leaves result
            // null. The listener then receives null, and the stat reports bucket "none" and size
            // 0.
            JSONObject data = JSON.parseObject(text).getJSONObject("data");
            JSONArray predictions = data.getJSONArray("prerendering");
            if (predictions != null) {
                for (int i = 0; i < predictions.size(); i++) {
                    JSONObject json = predictions.getJSONObject(i);
                    PredictionResult.PredictionItem item = new PredictionResult.PredictionItem();
                    item.query = json.getString("query");
                    String url = json.getString("url");
                    if (url != null) {
                        // Only the URL is passed through UrlFilter. Query and hid are stored as
                        // read and may be null.
                        url = UrlFilter.getInstance().filter(null, url);
                    }
                    item.url = url;
                    item.predictHid = json.getString("hid");
                    parsed.items.add(item);
                }
            }
            experiment = data.getJSONObject("bucket");
            if (experiment != null) {
                parsed.bucket = experiment.getString("quark_prediction");
                String sgsBucket = "";
                // If reading sgs_predict throws, sgsBucket falls back to the empty string, so the
                // quark_prediction bucket is still kept.
                try {
                    sgsBucket = experiment.getString("sgs_predict");
                } catch (Exception ignored) {
                }
                parsed.sgsBucket = sgsBucket;
            }
            // result is assigned only after the whole body has parsed, so a partly parsed result
            // never reaches the listener.
            result = parsed;
        } catch (Throwable t) {
        }
        long time = System.currentTimeMillis() - this.startTime;
        String bucket = "none";
        // Both buckets start as "none", which is the value reported when parsing failed.
        String sgsBucket = bucket;
        if (result != null) {
            bucket = result.bucket;
            sgsBucket = result.sgsBucket;
        }
        HashMap<String, String> data = new HashMap();
        data.put("time", String.valueOf(time));
        data.put("bucket", bucket);
        data.put("sgs_bucket", sgsBucket);
        // When the parsed bucket is null or empty, the raw bucket object is logged too, for
        // example "bucket empty:{...}|", or "bucket null:null|" when data.bucket was absent.
        if (bucket == null) {
            StringBuilder buildSb = new StringBuilder();
            buildSb.append("bucket null:");
            buildSb.append(experiment);
            buildSb.append("|");
            data.put("bucket_log", buildSb.toString());
        } else if (TextUtils.isEmpty(bucket)) {
            StringBuilder buildSb = new StringBuilder();
            buildSb.append("bucket empty:");
            buildSb.append(experiment);
            buildSb.append("|");
            data.put("bucket_log", buildSb.toString());
        }
        if (result != null && result.items != null) {
            data.put("size", String.valueOf(result.items.size()));
        } else {
            data.put("size", "0");
        }
        data.put("ev_ct", "search_perf");
        StatAgent.onCustomEvent(null,
            19999, "prerenderinterface", null, null, null, data);

        // The listener is read now, not when the request was sent. If a later predict call has
        // replaced it, the new listener receives this response.
        if (this.predictor.getCallback() != null) {
            ((SearchTurbo) this.predictor.getCallback()).onPredictResult(result);
        }
    }
}
