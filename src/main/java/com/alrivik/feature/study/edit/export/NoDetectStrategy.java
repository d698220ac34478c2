/*
 * Detect strategy that never checks anything; its pre-check result stays at the initial false.
 */
package com.alrivik.feature.study.edit.export;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.shareexport.ShareExportData;

public class NoDetectStrategy implements ExportDetectStrategy {

    /**
     * Always false, so ExportStateManager resets its flags once when it first observes this.
     */
    private final MutableLiveData<Boolean> preCheckResult = new MutableLiveData<>(false);

    @Override
    public MutableLiveData<Boolean> getPreCheckResult() {
        return preCheckResult;
    }

    @Override
    public void preCheck(ShareExportData data, String fileId) {
        //no action
    }

    @Override
    public String toString() {
        return "NotDetect";
    }
}
