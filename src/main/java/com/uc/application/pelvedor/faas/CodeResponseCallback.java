/*
 * Takes the script text downloaded for a FaaS request and passes it back to FaaSRuntimeManager. A
 * missing or empty body ends the call with a load error. Otherwise the text is built into a
 * runtime, which runs with the same request, callback and stats.
 */
package com.uc.application.pelvedor.faas;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.application.pelvedor.faas.runtime.FaaSRuntime;
import com.uc.application.pelvedor.loader.PLWHttpLoader;

class CodeResponseCallback implements ValueCallback<PLWHttpLoader.ResResponse> {
    final FaaSCallback callback;
    final FaaSRequest request;
    final FaaSRuntimeManager runtimeManager;
    final FaaSPfStat stateContext;

    CodeResponseCallback(FaaSRuntimeManager faaSRuntimeManager, FaaSPfStat faaSPfStat, FaaSRequest request, FaaSCallback faaSCallback) {
        this.runtimeManager = faaSRuntimeManager;
        this.stateContext = faaSPfStat;
        this.request = request;
        this.callback = faaSCallback;
    }

    @Override
    public void onReceiveValue(PLWHttpLoader.ResResponse resResponse) {
        // The manager sets stageStartTime just before starting the download, so this value is the
        // download time in milliseconds.
        this.stateContext.loadScriptTime = System.currentTimeMillis() - this.stateContext.stageStartTime;
        if (resResponse == null || TextUtils.isEmpty(resResponse.data)) {
            this.runtimeManager.failWith(StatusCode.LOAD_FUNCTION_CODE_ERROR, this.callback, this.stateContext);
            return;
        }
        FaaSRuntime runtime = this.runtimeManager.createRuntime(this.request, resResponse.data, "unknown");
        this.runtimeManager.runRuntime(runtime, this.request, this.callback, this.stateContext);
    }
}
