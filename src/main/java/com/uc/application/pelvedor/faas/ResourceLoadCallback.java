package com.uc.application.pelvedor.faas;

import com.uc.application.pelvedor.faas.runtime.FaaSRuntime;
import com.uc.application.pelvedor.loader.PLWResManager;

class ResourceLoadCallback implements PLWResManager.LoadListener {
    final FaaSCallback callback;
    final FaaSRuntimeManager manager;
    final FaaSRequest request;
    final FaaSPfStat stat;

    ResourceLoadCallback(FaaSRuntimeManager faaSRuntimeManager, FaaSPfStat faaSPfStat, FaaSRequest request, FaaSCallback faaSCallback) {
        this.manager = faaSRuntimeManager;
        this.stat = faaSPfStat;
        this.request = request;
        this.callback = faaSCallback;
    }

    /**
     * The failure message is dropped; every load failure maps to the same status.
     */
    @Override
    public void onFail(String str) {
        this.manager.failWith(StatusCode.LOAD_FUNCTION_CODE_ERROR, this.callback, this.stat);
    }

    /**
     * createRuntime copies rel into the WebContext bundle info, where inline code gets unknown
     * instead.
     */
    @Override
    public void onSuccess(String data, String rel) {
        this.stat.loadScriptTime = System.currentTimeMillis() - this.stat.stageStartTime;
        FaaSRuntimeManager faaSRuntimeManager = this.manager;
        FaaSRequest faaSRequest = this.request;
        FaaSRuntime createRuntime = faaSRuntimeManager.createRuntime(faaSRequest, PLWResManager.getWorkerData(data), rel);
        FaaSRuntimeManager faaSRuntimeManager2 = this.manager;
        FaaSRequest faaSRequest2 = this.request;
        faaSRuntimeManager2.runRuntime(createRuntime, faaSRequest2, this.callback, this.stat);
    }
}
