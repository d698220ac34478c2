/*
 * Runs a network request described by a string map. When requestType is "1", it calls ApiRequester
 * with the JSON-parsed parameters; any other value builds a URL-encoded query and calls
 * QueryRequester. When syncType is "1", the request is submitted to a two-thread pool and run
 * returns a map with success "1" at once. Otherwise the request runs on the caller's thread and
 * its own result map is returned.
 */
package com.tmall.android.dai.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.files.util.TaskRunner2;

import daienv.DaiEnvironment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import dainet.ApiRequester;
import dainet.QueryRequester;

public class NetTask implements TaskRunner2 {
    /**
     * Each NetTask owns this pool, and asynchronous requests from all its calls share it.
     */
    private Executor executor = Executors.newFixedThreadPool(2);

    @Override
    public Map<String, String> run(final Map<String, String> parameters) {
        final String requestType = parameters.get("requestType");
        final String syncType = parameters.get("syncType");
        final String url = parameters.get("url");
        // The timeout arrives in seconds and is turned into milliseconds, so "5" becomes 5000; a
        // missing or non-numeric value throws NumberFormatException.
        final int timeOut = Integer.parseInt(parameters.get("timeout")) * 1000;
        final Map params = JSON.parseObject(parameters.get("parameters"));
        final String apiVersion = parameters.get("apiVersion");
        final int methodType = Integer.parseInt(parameters.get("methodType"));
        final HashMap<String, String> resultMap = new HashMap<String, String>();
        // This map goes back only on the asynchronous paths and says nothing about how the request
        // ends.
        resultMap.put("success", "1");

        //处理请求
        if (requestType.equals("1")) {
            // requestType and syncType must be present, because equals is called on them; note
            // that "1" here means the request is queued, not run inline.
            if (syncType.equals("1")) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ApiRequester.request(url, apiVersion, timeOut, params, methodType);
                    }
                });
            } else {
                return ApiRequester.request(url, apiVersion, timeOut, params, methodType);
            }
        }

        else {
            if (syncType.equals("1")) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The context is read when the pooled task runs, not when run was called.
                        Context context = DaiEnvironment.getInstance().getContext();
                        String query = buildQuery(params);
                        QueryRequester.request(context, url, timeOut, query);
                    }
                });
            } else {
                Context context = DaiEnvironment.getInstance().getContext();
                String query = buildQuery(params);
                return QueryRequester.request(context, url, timeOut, query);
            }
        }

        return resultMap;
    }

    /**
     * Each key becomes "key=" followed by its encoded value and "&", in the map's iteration order,
     * and the trailing "&" is kept. For example, {a:"x y", b:""} gives "a=x+y&b=&". Empty or null
     * values leave just "key=&".
     */
    private String buildQuery(Map<String, String> params) {
        StringBuffer result = new StringBuffer();
        if (params.size() > 0) {
            for (String key : params.keySet()) {
                String encode;
                result.append(key + "=");
                if (TextUtils.isEmpty(params.get(key))) {
                    result.append("&");
                } else {
                    encode = params.get(key);
                    try {
                        // UTF-8 is a charset every JVM supports, so the catch is not expected to
                        // run; if it did, the raw value would be appended.
                        encode = URLEncoder.encode(encode, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    result.append(encode + "&");
                }
            }
        }

        return result.toString();
    }
}
