package com.uc.application.pelvedor.fetch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.PelveDorLog;
import com.ucweb.common.util.thread.ThreadManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fetch a script host offers its scripts: one request described as JSON (url, method, headers,
 * body, type json/text/jsonp, resourceType, params) is sent off the calling thread through
 * PLWHttpAdapter, and the response comes back to the callback as JSON: status, headers, data (the
 * body read as the requested type) and, for failures, errorCode and errorMsg. The client's name,
 * module and version name the caller in the log.
 */
public class FetchClient {
    private final String name;
    private final String module;
    private final String version;

    public FetchClient(String name, String module, String version) {
        this.name = name;
        this.module = module;
        this.version = version;
    }

    public void fetch(JSONObject request, final JsonCallback callback) {
        if (request == null) {
            return;
        }
        Options.Builder builder = new Options.Builder()
                .setName(name)
                .setUrl(request.getString("url"))
                .setType(request.getString("type"))
                .setResourceType(request.containsKey("resourceType") ? request.getIntValue("resourceType") : -1);
        JSONObject headers = request.getJSONObject("headers");
        if (headers != null) {
            Map<String, String> headerMap = new HashMap<>();
            for (String key : headers.keySet()) {
                headerMap.put(key, headers.getString(key));
            }
            builder.setHeaders(headerMap);
        }
        JSONObject params = request.getJSONObject("params");
        if (params != null) {
            builder.setParams(new HashMap<String, Object>(params));
        }
        String body = request.getString("body");
        if (body != null) {
            builder.setBody(body.getBytes(StandardCharsets.UTF_8));
        }
        final Options options = builder.build();

        FetchRequest fetchRequest = new FetchRequest();
        fetchRequest.url = options.getUrl();
        fetchRequest.method = request.getString("method") != null ? request.getString("method").toUpperCase() : "GET";
        fetchRequest.headers = options.getHeaders();
        fetchRequest.body = options.getBody();
        fetchRequest.resourceType = options.getResourceType();
        fetchRequest.extraInfo = options.getParams();

        final JSONObject result = new JSONObject();
        FetchModule.FetchListener listener = new FetchModule.FetchListener() {
            @Override
            public void onHeaders(int statusCode, Map<String, List<String>> responseHeaders) {
                JSONObject headerJson = new JSONObject();
                if (responseHeaders != null) {
                    for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                        List<String> values = entry.getValue();
                        if (entry.getKey() != null && values != null && !values.isEmpty()) {
                            headerJson.put(entry.getKey(), TextUtils.join(", ", values));
                        }
                    }
                }
                result.put("headers", headerJson);
            }

            @Override
            public void onProgress(int loadedBytes) {
            }

            @Override
            public void onResponse(PLWResponse response) {
                int status = -1;
                try {
                    status = Integer.parseInt(response.statusCode);
                } catch (NumberFormatException ignored) {
                }
                result.put("status", status);
                if (response.errorCode != null) {
                    result.put("errorCode", response.errorCode);
                    result.put("errorMsg", response.errorMsg);
                }
                if (response.originalData != null) {
                    result.put("data", readData(new String(response.originalData, StandardCharsets.UTF_8), options.getType()));
                }
                PelveDorLog.logTagged(name + "." + module, "fetch " + version + " " + options.getUrl() + " status=" + status);
                if (callback != null) {
                    callback.accept(result);
                }
            }
        };
        ThreadManager.execute(new PLWHttpAdapter().new FetchTask(fetchRequest, listener));
    }

    /**
     * json bodies are parsed, jsonp bodies are parsed from between the padding's parentheses, text
     * stays as it is; a body that does not parse is handed back as text.
     */
    private static Object readData(String text, Options.Type type) {
        try {
            if (type == Options.Type.json) {
                return JSON.parse(text);
            }
            if (type == Options.Type.jsonp) {
                int start = text.indexOf('(');
                int end = text.lastIndexOf(')');
                if (start >= 0 && end > start) {
                    return JSON.parse(text.substring(start + 1, end));
                }
            }
        } catch (Exception e) {
            PelveDorLog.logException("fetch body is not " + type, e);
        }
        return text;
    }
}
