/*
 * Starts a capture on the tab manager for each bottom menu select event.
 */
package com.alrivik.feature.study.main.standard;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class ShootEventObserver implements Observer {
    public final CommonCameraTabManager manager;

    public ShootEventObserver(CommonCameraTabManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object object) {
        ActionContract.ActionParams2 actionParams = (ActionContract.ActionParams2) object;
        // The capture runs for every event, whatever the action parameters hold.
        this.manager.takeShoot();
    }
}
