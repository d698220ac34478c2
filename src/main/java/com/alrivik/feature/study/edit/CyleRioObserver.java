/*
 * On each change, asks the window manager for a value and forwards the result to
 * onPageIndexChanged. The new value is only cast to ActionParams2 and never read, so any other
 * type throws.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class CyleRioObserver implements Observer {
    public final CyleRioWindowManager manager;

    public CyleRioObserver(CyleRioWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object value) {
        ActionContract.ActionParams2 params = (ActionContract.ActionParams2) value;
        CyleRioWindowManager manager = this.manager;
        manager.requestValue(result -> CyleRioWindowManager.onPageIndexChanged(manager, result));
    }
}
