package com.alrivik.main;

import android.app.Activity;

import app.context2.AppContextHolder;

/**
 * Runs when the user declines the licence for good: the main activity closes and the app exits.
 */
public final class LicenseDeclineHandler implements Runnable {
    @Override
    public final void run() {
        Activity activity = AppContextHolder.getActivity();
        if (activity != null) {
            activity.finish();
        }
        new ExitAppTask().run();
    }
}
