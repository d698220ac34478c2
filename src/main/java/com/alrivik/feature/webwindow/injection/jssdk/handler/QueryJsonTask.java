/*
 * Runs one paged query against a DataSource and returns the JSON text to the page; the page index
 * arrives as a string and is parsed first. Failures of any kind are reported to stats under the
 * source's stat name. They then go back as an error object with UNKNOWN_ERROR.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;
import datasource.DataSource;
import datasource.StatUtils;
import jssdk.JsCallback;

public final class QueryJsonTask implements Runnable {

    public final DataSource dataSource;

    public final String key;

    public final String index;

    public final JsCallback callback;

    public QueryJsonTask(DataSource dataSource, String key, String index, JsCallback callback) {
        this.dataSource = dataSource;
        this.key = key;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DataSource dataSource = this.dataSource;
        String key = this.key;
        String index = this.index;
        JsCallback callback = this.callback;
        JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
        try {
            // A non-numeric or null index throws NumberFormatException here and takes the error
            // path. For example, "2" queries page 2 and "two" fails.
            int page = Integer.parseInt(index);
            JSON result = dataSource.query(key, page);
            status = JSApiResult.JsResultStatus.OK;
            callback.onResult(new JSApiResult(status, result.toJSONString()));
        } catch (Exception e) {
            status = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
            JSONObject data = new JSONObject();
            data.put("error_msg", e.getMessage());
            // Same error shape as ConfigFetchTask, with its own fixed code string.
            data.put("error_code", "-300");
            StatUtils.reportQueryError(dataSource.getStatName(), false, data);
            callback.onResult(new JSApiResult(status, data.toJSONString()));
        }
    }
}
