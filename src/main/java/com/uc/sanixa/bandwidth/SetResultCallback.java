/*
 * Receives the script's setResult call. It parses the first argument's string into an
 * InterceptorResult with fastjson, marks a result without strategyItems with INTERCEPT_ERROR code
 * 4, and passes it to the Java callback.
 */
package com.uc.sanixa.bandwidth;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSValue;

class SetResultCallback extends JSCallback {
    final JSContext context;
    final ValueCallback callback;

    SetResultCallback(BandwidthWorkerImpl impl, JSContext context, ValueCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    public JSValue onCallFunction(Arguments arguments) {
        InterceptorResult result = JSON.parseObject(arguments.get(0).toString(context), InterceptorResult.class);
        // A null parse result skips the error mark and still reaches the callback as null.
        if (result != null && result.strategyItems == null) {
            result.errorType = BandwidthWorkerImpl.ErrorType.INTERCEPT_ERROR.getErrorCode();
        }
        if (callback != null) {
            callback.onReceiveValue(result);
        }
        return null;
    }
}
