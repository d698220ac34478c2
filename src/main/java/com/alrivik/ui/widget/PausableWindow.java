package com.alrivik.ui.widget;

/**
 * A window or view that follows its host's lifecycle: the host forwards create, start, resume,
 * pause, stop and destroy to it.
 */
public interface PausableWindow {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
