/*
 * Callback with one no-argument method that signals a change in view state.
 */
package com.alrivik.feature.study.imageocr.view;

public interface ViewStateListener {
    void onStateChanged();
}
