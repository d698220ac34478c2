/*
 * Handles the JS engine's execution-timeout event. It reads the timeout details from the event's
 * parameter map and logs them. When the timed-out context can be matched to a worker instance, it
 * also reports a JS error carrying that instance's app name, page key and bundle path. The
 * context's title is used as the instance id for the lookup through the factory singleton, so a
 * report is made only for contexts that carry a title matching a live instance.
 */
package com.uc.application.pelvedor;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.jsi.standard.EngineEvents;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;

import app.jsbridge4.JSErrorReporter;

import java.util.Map;

class EngineEventListener extends EngineEvents {

    private static final String LOG_TAG = "PLWEngine";

    final JSEngineHolder worker;

    EngineEventListener(JSEngineHolder w) {
        this.worker = w;
    }

    @Override
    public int onExecutionTimeout(JSEngine jsEngine, Map<String, Object> params) {
        // Returned unchanged as 0 on every path through this method.
        int action = 0;
        // Each long value is cast straight from the map, so each key must be present; a missing
        // one unboxes null and throws NullPointerException.
        long startTime = (long) params.get("startTime");
        long timeoutAt = (long) params.get("timeoutAt");
        String jsActionInfo = (String) params.get("actionInfo");
        String jsTrace = (String) params.get("jsTrace");
        long contextId = (long) params.get("contextId");
        String lastAction = (String) params.get("lastAction");

        Log.e(LOG_TAG, "==== JS Execution timeout, startTime " + startTime + " - timeoutAt: " + timeoutAt);

        // Only a positive context id is looked up; for any other id, only the first log line is
        // written.
        if (contextId > 0) {
            JSContext jsContext = jsEngine.getContext(contextId);
            if (jsContext != null && !TextUtils.isEmpty(jsContext.getTitle())) {
                PLWInstance plwInstance = PLWInstanceFactory.getInstance().findInstance(jsContext.getTitle().toString());
                if (plwInstance != null) {
                    String bizId = plwInstance.getAppName();
                    String bundleName = plwInstance.getPageKey();
                    String bundleVer = plwInstance.getBundleRelPath();
                    // The JS trace doubles as the bundle source argument, so the same trace
                    // appears twice in the report.
                    String bundleSrc = jsTrace;
                    JSErrorReporter.reportJsError(bizId, "JSI 卡死检测 " + bundleName + " 执行长耗时大于 " + PLWSwitches.getJsextTimeout() +  "s ",
                            jsTrace, bundleName, jsActionInfo, "", bundleVer, bundleSrc, lastAction);

                    Log.e(LOG_TAG, "==== plwInstance bundleName: " + bundleName + " bundleVer: " + bundleVer + " bizId: " + bizId + " ====");
                    Log.e(LOG_TAG, "==== Last action: " + lastAction + " ====");

                    Log.e(LOG_TAG, "==== ANR actions list ====");
                    Log.e(LOG_TAG, jsActionInfo);
                    Log.e(LOG_TAG, jsTrace);
                }
            }
        }
        return action;
    }
}
