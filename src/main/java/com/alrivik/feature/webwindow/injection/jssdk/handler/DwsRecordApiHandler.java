/*
 * Handles the "dws.record" JS API by reading record fields from the parameters, passing them to
 * DataReporter.report, and replying with the report's int result as a string. Calls run on the
 * main thread, and every auth check passes once it has been logged. Other namespaces, and calls
 * without a callback, return "" without replying. Optional "ext" attributes become a string map.
 * The presence of "interval" and "aggMetrics" decides whether an interval and an aggregate spec
 * are passed.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.dorrerix.DorreRix;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import reporting.DataReporter;

public class DwsRecordApiHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    @Override
    public boolean checkAuth(String namespace, String apiName, String callInfo) {
        // Logs the check and then allows every caller.
        JsSdkManager.getInstance().logAuthCheck(namespace, apiName, callInfo);
        return true;
    }

    @Override
    public String execute(String namespace, JSONObject paramJson, int page, String apiName, final ResultCallback resultCallback) {
        if (!TextUtils.isEmpty(namespace)) {
            if ("dws.record".equals(namespace)) {
                // With no callback there is nowhere to reply, so nothing is recorded either.
                if (resultCallback == null) {
                    return "";
                }
                // 参数校验
                if (paramJson == null) {
                    // A missing parameter object is answered with INVALID_PARAM and the text "args
                    // is null", and nothing is reported.
                    JSApiResult.JsResultStatus resultStatus = JSApiResult.JsResultStatus.INVALID_PARAM;
                    JSONObject result = new JSONObject();
                    try {
                        result.put("result", "args is null");
                    } catch (Exception e) {
                    }
                    resultCallback.onResult(new JSApiResult(resultStatus, result));
                    return "";
                }

                String lt = "";
                String ct = "";
                String evCt = "";
                String evAc = "";

                try {
                    // optString returns "" for a missing key, so absent fields reach the reporter
                    // as empty strings, never null.
                    lt = paramJson.optString("lt");
                    ct = paramJson.optString("ct");
                    evCt = paramJson.optString("ev_ct");
                    evAc = paramJson.optString("ev_ac");

                    JSONObject ext = paramJson.optJSONObject("ext");

                    HashMap<String, String> attrs = null;
                    // attrs stays null when "ext" is missing or not an object, and that null is
                    // passed to report.
                    if (ext != null) {
                        attrs = new HashMap<>();
                        for (Iterator<String> iterator = ext.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }
                            // Empty keys are skipped. Values are converted with String.valueOf, so
                            // numbers and nested JSON arrive in their string form, e.g. 3 becomes
                            // "3".
                            attrs.put(key, String.valueOf(ext.get(key)));
                        }
                    }

                    // aggMetrics adds 2 and interval adds 1, giving four cases. For example,
                    // params with interval but no aggMetrics give type 1, and both give 3. Only
                    // the presence of aggMetrics matters; its value is never read.
                    int type = 2 * (paramJson.has("aggMetrics") ? 1 : 0);
                    type += (paramJson.has("interval") ? 1 : 0);
                    // The two presence flags can only produce 0 to 3, so one of the cases below
                    // always replaces this -1.
                    int result = -1;
                    switch (type) {
                        case 0:
                            result = DataReporter.report(0, lt, ct, evCt, evAc, attrs, null);
                            break;
                        case 1:
                            result = DataReporter.report(paramJson.optInt("interval"), lt, ct, evCt, evAc, attrs, null);
                            break;
                        case 2:
                            // getInt("aggType") throws when aggType is missing or not numeric; the
                            // outer catch then replies UNKNOWN_ERROR with the exception message.
                            // The other aggregate fields fall back to "" or 0.
                            result = DataReporter.report(0, lt, ct, evCt, evAc, attrs,
                                    DorreRix.RecordSpec.create(paramJson.optString("aggName"),
                                                     paramJson.getInt("aggType"),
                                                     paramJson.optLong("aggValue"),
                                                     paramJson.optInt("aggCount")));
                            break;
                        case 3:
                            result = DataReporter.report(paramJson.optInt("interval"), lt, ct, evCt, evAc, attrs,
                                    DorreRix.RecordSpec.create(paramJson.optString("aggName"),
                                                        paramJson.getInt("aggType"),
                                                        paramJson.optLong("aggValue"),
                                                        paramJson.optInt("aggCount")));
                            break;
                        default:
                            break;
                    }
                    JSApiResult.JsResultStatus resultStatus = JSApiResult.JsResultStatus.OK;
                    JSONObject object = new JSONObject();
                    try {
                        // The reporter's int result is sent as a string, e.g. 0 becomes "0".
                        object.put("result", String.valueOf(result));
                    } catch (Exception e) {
                    }
                    resultCallback.onResult(new JSApiResult(resultStatus, object));
                } catch (Exception e) {
                    JSApiResult.JsResultStatus resultStatus = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
                    String message = e.getMessage();
                    JSONObject result = new JSONObject();
                    try {
                        result.put("result", message);
                    } catch (Exception ex) {
                    }
                    resultCallback.onResult(new JSApiResult(resultStatus, result));
                }
            }
        }
        return "";
    }

}
