/*
 * Builds the JSON body for the photo search call. It takes the final URL and extra headers from
 * the previous stage, adds the image-processing settings, and nests the request parameters under
 * "extend".
 */
package com.alrivik.feature.study.main.request;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

final public class JsonBodyFunction implements Function<Pair<String, HashMap>, JSONObject> {
public final StudyNativeRequestHepler.ImageProcessParam imageParam;
public final StudyNativeRequestHepler.RequestParam requestParams;

    public JsonBodyFunction(StudyNativeRequestHepler.ImageProcessParam imageParam, StudyNativeRequestHepler.RequestParam requestParams) {
        this.imageParam = imageParam;
        this.requestParams = requestParams;
    }

    @Override
    public JSONObject apply(Pair<String, HashMap> pair) throws JSONException {
        JSONObject body = new JSONObject();
        // pair.first is the signed request URL and pair.second holds its extra headers, both as
        // returned by RequestUrlFunction in the chain.
        body.put("requestUrl", pair.first);
        body.put("requestType", imageParam.getRequestType());
        body.put("imageUrl", imageParam.getImageUrl());
        // A clip rect such as {0.1, 0.2, 0.8, 0.9} becomes the array [0.1, 0.2, 0.8, 0.9]. With no
        // rect, the helper returns null and put drops the "rect" key.
        body.put("rect", rectToJson(imageParam.getClipRect()));
        body.put("maxShortSide", imageParam.getMaxShotSide());
        body.put("maxFileSize", imageParam.getMaxFileSize());
        body.put("extHeaders", pair.second);
        JSONObject jsonExtend = new JSONObject();
        StudyNativeRequestHepler.RequestParam params = this.requestParams;
        // The fixed keys are written after extendsMap is copied, so a same-named extend entry such
        // as "method" or "photo" is replaced by the field value, even when that field is null.
        HashMap<String, String> extend = new HashMap<>(16);
        extend.putAll(params.extendsMap);
        extend.put("tab_type", params.tabType);
        extend.put("sub_tab", params.subTab);
        extend.put("qc_mode", params.qcMode);
        extend.put("query_from", params.queryFrom);
        extend.put("product", params.product);
        extend.put("query_source", params.querySource);
        extend.put("method", params.method);
        extend.put("qc_type", params.qcType);
        extend.put("entry", params.entry);
        extend.put("agg_req_type", params.aggReqType);
        extend.put("aliScene", params.aliScene);
        extend.put("aliToken", params.aliToken);
        extend.put("aliSig", params.aliSig);
        extend.put("aliSessionId", params.aliSessionId);
        // The photo is sent here as stored, while buildParamMap puts it into the URL only in its
        // UrlCodec-encoded form.
        extend.put("photo", params.photo);
        // JSONObject.put with a null value removes the key, so any field that is still null is
        // left out of "extend" instead of being sent as null.
        for (Map.Entry<String, String> entry : extend.entrySet()) {
            jsonExtend.put(entry.getKey(), entry.getValue());
        }
        body.put("extend", jsonExtend);
        return body;
    }

    /**
     * Returns null for a missing rect so that the caller's put omits the key.
     */
    private JSONArray rectToJson(float[] rect) throws JSONException {
        if (rect == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (float value : rect) {
            jsonArray.put(value);
        }
        return jsonArray;
    }
}
