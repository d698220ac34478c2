/*
 * A payload exposing body and header JSON objects plus a map form.
 */
package app.payload;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface JsonPayload {

    JSONObject getBodyJson();

    JSONObject getHeaderJson();

    Map<String, Object> toMap();

}
