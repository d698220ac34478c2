/*
 * Runs one algorithm call off the calling thread and passes its outcome to a JS result callback.
 * On success, the JSON returned by the invoker goes back as a string with OK status. Any exception
 * is turned into an error JSON with code -201 and the exception message. That error is reported
 * under the invoker's tag and also sent with UNKNOWN_ERROR status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;

import algo.AlgoInvoker;
import algo.AlgoStats;
import jssdk.ResultCallback;

public final class AsyncInvokeTask implements Runnable {

    public final AlgoInvoker invoker;
    public final String methodName;
    public final String typeCode;
    public final float[] values;
    public final String extra;
    public final ResultCallback callback;

    public AsyncInvokeTask(AlgoInvoker algoInvoker, String str, String str2, float[] fArr, String str3, ResultCallback resultCallback) {
        this.invoker = algoInvoker;
        this.methodName = str;
        this.typeCode = str2;
        this.values = fArr;
        this.extra = str3;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        AlgoInvoker algoInvoker = this.invoker;
        String str = this.methodName;
        String str2 = this.typeCode;
        float[] fArr = this.values;
        String str3 = this.extra;
        ResultCallback resultCallback = this.callback;
        try {
            // Integer.parseInt throws for a null or non-numeric typeCode, so a bad code such as
            // "abc" lands in the catch below as a -201 error instead of reaching the invoker.
            JSON invoke = algoInvoker.invoke(str, Integer.parseInt(str2), fArr, str3);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, invoke.toJSONString()));
        } catch (Exception e) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("error_code", "-201");
            jSONObject.put("error_msg", e.getMessage());
            AlgoStats.reportError(algoInvoker.getTag(), false, jSONObject);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jSONObject.toJSONString()));
        }
    }
}
