package com.uc.compass.page.lifecycle;

/**
 * Receives the lifecycle of a compass page or container as a CompassLifecycle dispatches it.
 */
public interface ICompassLifecycleListener {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
