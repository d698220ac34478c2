/*
 * Runnable that calls a JS bridge function with a fixed argument list and then releases both that
 * function and a second, fallback function. The fallback is only released here and is never
 * called.
 */
package com.uc.compass.jsbridge;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.message.IJSBridge;

import java.util.List;

public final class CallbackTask implements Runnable {
    public final IJSBridge.IFunction function;
    public final List args;
    public final IJSBridge.IFunction fallbackFunction;

    public CallbackTask(IJSBridge.IFunction function, List list, IJSBridge.IFunction iFunction) {
        this.function = function;
        this.args = list;
        this.fallbackFunction = iFunction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IJSBridge.IFunction function = this.function;
        List args = this.args;
        IJSBridge.IFunction fallbackFunction = this.fallbackFunction;
        // Both functions are always released, whether the call succeeds or fails.
        try {
            if (function != null) {
                function.call(args);
            }
        } catch (Exception e) {
            // The error is logged instead of rethrown, so the finally block still releases both
            // functions and whoever runs this task sees no exception from function.call.
            Log.e("AppWorkerJSBridgeObject", "callFunction error", e);
        } finally {
            if (function != null) {
                function.release();
            }
            if (fallbackFunction != null) {
                fallbackFunction.release();
            }
        }
    }
}
