package com.alrivik.feature.wama.callback;

/**
 * Each event passes the name of the item it refers to.
 */
public interface MNNCVPreloadCallback {
    void onPreloadStart(String name);

    void onPreloadSuccess(String name);

    /** The preload did not finish (timed out or failed). */
    void onPreloadTimeout(String name);

    /** A failed preload goes the same way as one that timed out. */
    default void onPreloadFailed(String name) {
        onPreloadTimeout(name);
    }
}
