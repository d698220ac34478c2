/*
 * Receive callback passed to Pars init. Only a value of 0 does anything: it sends WebCompass event
 * 3 and, when the user is not marked new, asks BranchUpdateManager to reschedule; null and any
 * other value are ignored.
 */
package com.alrivik.feature.compass;

import android.webkit.ValueCallback;

import com.uc.compass.export.WebCompass;
import com.alrivik.feature.compass.branch.BranchUpdateManager;

import runtime.AppRuntimeState;

public final class StartupValueCallback implements ValueCallback<Long> {
    @Override
    public void onReceiveValue(Long value) {
        if (value != null && value == 0) {
            WebCompass.getInstance().handleEvent(3, null);
            if (!AppRuntimeState.isNewUser()) {
                BranchUpdateManager.getInstance().reschedule();
            }
        }
    }
}
