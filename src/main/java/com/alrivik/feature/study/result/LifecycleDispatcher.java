/*
 * Turns container calls to create, resume, pause and destroy into events on its own AndroidX
 * LifecycleRegistry, which getLifecycle exposes. After updating the registry, each call notifies
 * every registered BarStateListener in the order they were added. After destroy, resume and pause
 * do nothing.
 */
package com.alrivik.feature.study.result;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.camera.brightness.BarStateListener;
import app.camera.brightness.ContainerListener;

import java.util.ArrayDeque;
import java.util.Queue;

public class LifecycleDispatcher implements ContainerListener, BarStateListener, LifecycleOwner {

    /**
     * addListener keeps nulls and duplicates out of this queue, and dispatch walks it in insertion
     * order.
     */
    private final Queue<BarStateListener> listeners;
    private final LifecycleRegistry lifecycleRegistry;

    public LifecycleDispatcher() {
        this.listeners = new ArrayDeque<>();
        this.lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * Removes the listeners only and leaves the lifecycle state unchanged.
     */
    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void addListener(BarStateListener listener) {
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void removeListener(BarStateListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void destroy() {
        // Moves the registry to DESTROYED, which makes later resume and pause calls return early.
        // destroy has no such guard of its own, so calling it again notifies the listeners again.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (this.listeners != null) {
            for (BarStateListener listener : listeners) {
                listener.onDestroy();
            }
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void create() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (this.listeners != null) {
            for (BarStateListener listener : listeners) {
                listener.onCreate();
            }
        }
    }

    @Override
    public void resume() {
        // Once destroyed, this returns without touching the registry or notifying any listener.
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // START must come before RESUME so the registry steps through STARTED to RESUMED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (this.listeners != null) {
            for (BarStateListener listener : listeners) {
                listener.onResume();
            }
        }
    }

    @Override
    public void pause() {
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // PAUSE then STOP, the reverse of resume, leaves the registry in CREATED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (this.listeners != null) {
            for (BarStateListener listener : listeners) {
                listener.onPause();
            }
        }
    }
}
