/*
 * Lifecycle observer with hooks for the window's resume and pause events, both currently empty.
 */
package com.alrivik.feature.study.edit.watermark;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class SvipPayManager implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onWindowActive() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onWindowInactive() {
    }

}
