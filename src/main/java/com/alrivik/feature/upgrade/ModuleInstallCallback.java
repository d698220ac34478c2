/*
 * Receives the outcome of the module install started from UpgradeController; the activity
 * reference is not stored, and neither outcome triggers any action.
 */
package com.alrivik.feature.upgrade;

import android.app.Activity;

import com.alrivik.bundle.AbsSplitLoader;

import java.lang.ref.WeakReference;

class ModuleInstallCallback implements AbsSplitLoader.InstallListener {
    ModuleInstallCallback(WeakReference<Activity> activity) {
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(int errno, String method) {

    }
}
