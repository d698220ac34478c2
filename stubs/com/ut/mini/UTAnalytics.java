// Stand-in for the maker's user-tracking SDK (not served by any registry): the entry point: the default tracker and the app's answers.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker mDefaultTracker = new UTTracker();
    private volatile Application mApplication;
    private volatile IUTApplication mUTApplication;
    private volatile boolean mAutoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mApplication = application;
        mUTApplication = utApplication;
    }

    public void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }
}
