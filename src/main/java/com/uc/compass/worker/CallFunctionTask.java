package com.uc.compass.worker;

import com.alibaba.jsi.standard.js.JSValue;

import java.util.List;

/**
 * Calls the JS function once with the given arguments on the worker thread (queued by
 * FunctionImpl.call()), then releases it: a one-shot callback.
 */
public final class CallFunctionTask implements Runnable {

    public final PelveDor.FunctionImpl function;
    public final List<Object> params;

    public CallFunctionTask(PelveDor.FunctionImpl function, List<Object> params) {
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
        function.function.delete();
        function.function = null;
    }
}
