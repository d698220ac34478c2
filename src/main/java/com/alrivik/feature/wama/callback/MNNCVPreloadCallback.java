package com.alrivik.feature.wama.callback;

/**
 * Each event passes the name of the item it refers to.
 */
public interface MNNCVPreloadCallback {
    void onEnd(String name);

    void onStart(String name);

    void onUpdate(String name);
}
