package com.alrivik.feature.study.main;

import app.camera.brightness.BarStateListener;

/**
 * Re-declares the bar state lifecycle methods so implementers see them on this type directly.
 */
public interface ArStudyCallbacks extends BarStateListener{
    @Override
    void onAttach();

    @Override
    void onDetach();

    @Override
    void onShow();

    @Override
    void onHide();
}
