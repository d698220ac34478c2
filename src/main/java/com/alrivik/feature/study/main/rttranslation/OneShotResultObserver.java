/*
 * Waits for the first non-null translation result after a lock with auto-read on, then detaches
 * itself and posts a count update of 1. Null results, as set on reset or failure, are ignored.
 */
package com.alrivik.feature.study.main.rttranslation;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.rttranslation.service.TranslateResult;

class OneShotResultObserver implements Observer<TranslateResult> {
    final RTSearchWordTabManager manager;

    OneShotResultObserver(RTSearchWordTabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChanged(TranslateResult translateResult) {
        if (translateResult != null) {
            RTSearchWordTabManager.getViewModel(this.manager).getResultLiveData().removeObserver(this);
            RTSearchWordTabManager.getViewModel(this.manager).getUpdateCountEvent().postEvent(1);
        }
    }
}
