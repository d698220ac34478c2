/*
 * Records the outcome of an MNNCV prepare step: when preparation reports back, it logs the module
 * name, elapsed time, model id and any error to the stats logger.
 */
package com.uc.wamafeature;

import com.taobao.mrt.task.MRTRuntimeException;

import wamastat.WamaStatLogger;

public final class ExecutorStatCallback implements com.taobao.android.mnncv.MNNCVPrepareCallback {
    public final String moduleName;
    public final long startTime;

    public ExecutorStatCallback(String moduleName, long startTime) {
        this.moduleName = moduleName;
        this.startTime = startTime;
    }

    @Override
    public final void onPrepared(String modelId, MRTRuntimeException e) {
        // Elapsed time runs from the startTime given to the constructor. A null exception is
        // logged as a null error; a failure is logged as its toString text.
        WamaStatLogger.logExecuteResult(this.moduleName, System.currentTimeMillis() - this.startTime, modelId,
                e != null ? e.toString() : null);
    }
}
