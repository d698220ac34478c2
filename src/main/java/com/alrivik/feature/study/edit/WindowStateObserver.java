package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

/**
 * On each exit (back) action, hands the action params to the manager's back handling, which
 * leaves the editor only when no page is unsaved.
 */
public final class WindowStateObserver implements Observer {
    public final CyleRioWindowManager manager;

    public WindowStateObserver(CyleRioWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object value) {
        CyleRioWindowManager.handleBack(this.manager, (ActionContract.ActionParams2) value);
    }
}
