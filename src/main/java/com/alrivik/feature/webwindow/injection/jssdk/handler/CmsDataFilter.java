package com.alrivik.feature.webwindow.injection.jssdk.handler;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.functions.Function;

/**
 * Keeps the entries of a CMS query that are present (drops null entries), in their order.
 */
class CmsDataFilter implements Function<Object, JSONArray> {

    @Override
    public JSONArray apply(Object data) throws Exception {
        JSONArray source = (JSONArray) data;
        JSONArray result = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            Object entry = source.opt(i);
            if (entry != null && entry != JSONObject.NULL) {
                result.put(entry);
            }
        }
        return result;
    }
}
