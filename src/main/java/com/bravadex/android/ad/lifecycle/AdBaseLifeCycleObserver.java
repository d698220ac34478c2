package com.bravadex.android.ad.lifecycle;

/**
 * An ad's view of its host activity's life: BraraVelActivityLifeCycleManager calls these for the
 * activity the observer was registered with.
 */
public interface AdBaseLifeCycleObserver {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
