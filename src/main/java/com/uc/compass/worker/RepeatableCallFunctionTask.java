package com.uc.compass.worker;

import com.alibaba.jsi.standard.js.JSValue;

import java.util.List;

/**
 * Calls the JS function with the given arguments on the worker thread (queued by
 * FunctionImpl.repeatableCall()); the function stays alive for further calls until release().
 */
public final class RepeatableCallFunctionTask implements Runnable {

    public final PelveDor.FunctionImpl function;
    public final List<Object> params;

    public RepeatableCallFunctionTask(PelveDor.FunctionImpl function, List<Object> params) {
        this.function = function;
        this.params = params;
    }

    @Override
    public void run() {
        if (function.function == null) {
            return;
        }
        JSValue result = function.function.call(function.context, function.owner,
                PelveDor.toJSValues(params, function.context));
        if (result != null) {
            result.delete();
        }
    }
}
