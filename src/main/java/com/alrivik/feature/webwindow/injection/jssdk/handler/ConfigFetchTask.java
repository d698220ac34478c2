/*
 * Fetches one keyed entry from a DataSource and hands it to the page as JSON text. Any exception
 * from the fetch or the serialization becomes an error object. That object is reported to stats
 * under the source's stat name and sent back with UNKNOWN_ERROR status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;
import datasource.DataSource;
import datasource.StatUtils;
import jssdk.JsCallback;

public final class ConfigFetchTask implements Runnable {

    public final DataSource dataSource;

    public final String key;

    public final JsCallback callback;

    public ConfigFetchTask(DataSource dataSource, String key, JsCallback callback) {
        this.dataSource = dataSource;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DataSource dataSource = this.dataSource;
        String key = this.key;
        JsCallback callback = this.callback;
        JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
        try {
            // A null result from fetch throws on toJSONString, so it takes the error path too.
            JSON result = dataSource.fetch(key);
            status = JSApiResult.JsResultStatus.OK;
            callback.onResult(new JSApiResult(status, result.toJSONString()));
        } catch (Exception e) {
            status = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
            JSONObject data = new JSONObject();
            // The error payload carries a fixed error_code string and the exception message, which
            // can be null.
            data.put("error_code", "-101");
            data.put("error_msg", e.getMessage());
            StatUtils.reportFetchError(dataSource.getStatName(), false, data);
            callback.onResult(new JSApiResult(status, data.toJSONString()));
        }
    }
}
