/*
 * Extends BarStateListener with empty defaults for its four lifecycle methods and adds onActive
 * and onInactive. Implementers override only the callbacks they need.
 */
package com.alrivik.feature.study.main;

import app.camera.brightness.BarStateListener;

public interface ArStudyCallbacks extends BarStateListener{
    @Override
    default void onAttach() {}

    @Override
    default void onDetach() {}

    @Override
    default void onShow() {}

    @Override
    default void onHide() {}

    default void onActive() {}

    default void onInactive() {}
}
