/*
 * Builds a prediction request URL from a configurable base, the encoded query, a predict id and an
 * optional hid, and hands it to PredictRequestTask. parseResponse turns the JSON reply into a
 * PageJumpResult from the data object's url_predict items and bucket object. It logs the elapsed
 * time and bucket whatever the outcome. PredictRequestTask reads the single callback field when it
 * delivers the result.
 */
package com.alrivik.feature.webturbo.pagejump;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpResponse;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.ucweb.common.util.thread.ThreadManager;

import predict.PredictResultListener;

import java.net.URLEncoder;
import java.util.HashMap;

public class PageJumpPredictor {
    private PredictResultListener callback;

    static PredictResultListener getCallback(PageJumpPredictor predictor) {
        return predictor.callback;
    }

    public PageJumpResult parseResponse(HttpResponse httpResponse, long requestStartTime) {
        PageJumpResult pageJumpResult = null;
        JSONObject bucketObject = null;
        try {
            System.currentTimeMillis();
            PageJumpResult pageJumpResult2 = new PageJumpResult();
            String string = httpResponse.string();
            System.currentTimeMillis();
            // Any parsing failure, including a missing "data" object or a non-JSON body, is caught
            // below and leaves the result null rather than partly filled.
            JSONObject dataObject = JSON.parseObject(string).getJSONObject("data");
            JSONArray jSONArray = dataObject.getJSONArray("url_predict");
            if (jSONArray != null) {
                for (int itemIndex = 0; itemIndex < jSONArray.size(); itemIndex++) {
                    JSONObject itemObject = jSONArray.getJSONObject(itemIndex);
                    PageJumpResult.PredictItem predictItem = new PageJumpResult.PredictItem();
                    itemObject.getString("predict");
                    predictItem.url = itemObject.getString("url");
                    pageJumpResult2.predictions.add(predictItem);
                }
            }
            bucketObject = dataObject.getJSONObject("bucket");
            if (bucketObject != null) {
                // A missing bucket object keeps the default "000"; a bucket object without that
                // field sets bucket to null.
                pageJumpResult2.bucket = bucketObject.getString("quark_prediction");
            }
            System.currentTimeMillis();
            pageJumpResult = pageJumpResult2;
        } catch (Throwable th2) {}

        // Elapsed time counts from the caller's start time, so it includes the network fetch done
        // before this call.
        long elapsedTime = System.currentTimeMillis() - requestStartTime;

        HashMap hashMap = new HashMap();
        // A failed parse logs bucket "none". A null bucket adds "bucket null:" plus the bucket
        // JSON, and an empty one adds "bucket empty:". Bucket "000" adds no bucket_log.
        String bucketValue = pageJumpResult != null ? pageJumpResult.bucket : "none";
        hashMap.put("time", String.valueOf(elapsedTime));
        hashMap.put("bucket", bucketValue);
        if (bucketValue == null) {
            hashMap.put("bucket_log", "bucket null:" + bucketObject + "|");
        } else if (TextUtils.isEmpty(bucketValue)) {
            hashMap.put("bucket_log", "bucket empty:" + bucketObject + "|");
        }

        StatAgent.onEvent("search_perf", "page_jump_predict_response", hashMap);
        return pageJumpResult;
    }

    /**
     * Each request replaces the single stored callback. predictId is the predict id, searchQuery
     * the query and urlHid an optional hid.
     */
    public void requestPrediction(String predictId, String searchQuery, String urlHid, PredictResultListener resultListener) {
        this.callback = resultListener;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(CDParamsService.getInstance().getParamConfig("page_jump_predictor_url", "https://m.browser.example/api/urlPredict?type=url_predict&uc_param_str=ntfrvedsutdnsv"));

        String encodedQuery;
        try {
            // UTF-8 encoding turns "a b&c" into "a+b%26c"; if encoding throws, the raw query is
            // appended instead.
            encodedQuery = URLEncoder.encode(searchQuery, "UTF-8");
        } catch (Exception e) {
            encodedQuery = searchQuery;
        }

        stringBuffer.append("&q=");
        stringBuffer.append(encodedQuery);
        // predictId and the hid are appended as given, without encoding; PageJumpController passes
        // an id it has already URL-encoded.
        stringBuffer.append("&predict_id=");
        stringBuffer.append(predictId);
        if (!TextUtils.isEmpty(urlHid)) {
            stringBuffer.append("&hid=");
            stringBuffer.append(urlHid);
        }

        ThreadManager.post(1, new PredictRequestTask(this, searchQuery, predictId, stringBuffer));
    }

}
