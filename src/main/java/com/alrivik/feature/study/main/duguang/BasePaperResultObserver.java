/*
 * Observer that, on each change, looks at the paper scanning view model of the tab manager it
 * holds and finishes the scan task with shoot and SCAN once a paper result is present.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class BasePaperResultObserver implements Observer {

    public final BasePaperScanTabManager tabManager;

    public BasePaperResultObserver(BasePaperScanTabManager basePaperScanTabManager) {
        this.tabManager = basePaperScanTabManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        ActionContract.ActionParams2 params = (ActionContract.ActionParams2) obj;
        BasePaperScanTabManager basePaperScanTabManager = this.tabManager;

        // The decision rests on the view model's current paper result, so a null result leaves the
        // scan running.
        if (basePaperScanTabManager.mPaperScanningVModel.getPaperResult().getValue() != null) {
            basePaperScanTabManager.finishScanTask(
                    "shoot",
                    "SCAN"
            );
        }
    }
}
