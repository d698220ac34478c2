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

    /**
     * Returns null on any parse failure, including a missing "data" object; the timing stat is
     * logged either way.
     */
    public PageJumpResult parseResponse(HttpResponse httpResponse, long j11) {
        PageJumpResult pageJumpResult = null;
        JSONObject jSONObject = null;
        try {
            System.currentTimeMillis();
            PageJumpResult pageJumpResult2 = new PageJumpResult();
            String string = httpResponse.string();
            System.currentTimeMillis();
            JSONObject jSONObject2 = JSON.parseObject(string).getJSONObject("data");
            JSONArray jSONArray = jSONObject2.getJSONArray("url_predict");
            if (jSONArray != null) {
                for (int i11 = 0; i11 < jSONArray.size(); i11++) {
                    JSONObject jSONObject3 = jSONArray.getJSONObject(i11);
                    PageJumpResult.PredictItem predictItem = new PageJumpResult.PredictItem();
                    jSONObject3.getString("predict");
                    predictItem.url = jSONObject3.getString("url");
                    pageJumpResult2.predictions.add(predictItem);
                }
            }
            // A response without url_predict still yields a result with an empty list.
            jSONObject = jSONObject2.getJSONObject("bucket");
            if (jSONObject != null) {
                pageJumpResult2.bucket = jSONObject.getString("quark_prediction");
            }
            System.currentTimeMillis();
            pageJumpResult = pageJumpResult2;
        } catch (Throwable th2) {}

        // Measured from before the request was sent, so it covers network time plus parsing.
        long elapsedTime = System.currentTimeMillis() - j11;

        HashMap hashMap = new HashMap();
        // "none" marks a failed parse; null and empty buckets are logged separately together with
        // the raw bucket object.
        String str = pageJumpResult != null ? pageJumpResult.bucket : "none";
        hashMap.put("time", String.valueOf(elapsedTime));
        hashMap.put("bucket", str);
        if (str == null) {
            hashMap.put("bucket_log", "bucket null:" + jSONObject + "|");
        } else if (TextUtils.isEmpty(str)) {
            hashMap.put("bucket_log", "bucket empty:" + jSONObject + "|");
        }

        StatAgent.onEvent("search_perf", "page_jump_predict_response", hashMap);
        return pageJumpResult;
    }

    /**
     * Each request replaces the single stored callback. str is the predict id, str2 the query and
     * str3 an optional hid.
     */
    public void requestPrediction(String str, String str2, String str3, PredictResultListener resultListener) {
        this.callback = resultListener;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(CDParamsService.getInstance().getParamConfig("page_jump_predictor_url", "https://m.browser.example/api/urlPredict?type=url_predict&uc_param_str=ntfrvedsutdnsv"));

        String encodedQuery;
        try {
            // Falls back to the raw query if encoding fails, which could leave reserved characters
            // in the url.
            encodedQuery = URLEncoder.encode(str2, "UTF-8");
        } catch (Exception e) {
            encodedQuery = str2;
        }

        stringBuffer.append("&q=");
        stringBuffer.append(encodedQuery);
        stringBuffer.append("&predict_id=");
        stringBuffer.append(str);
        if (!TextUtils.isEmpty(str3)) {
            stringBuffer.append("&hid=");
            stringBuffer.append(str3);
        }

        ThreadManager.post(1, new PredictRequestTask(this, str2, str, stringBuffer));
    }

}
