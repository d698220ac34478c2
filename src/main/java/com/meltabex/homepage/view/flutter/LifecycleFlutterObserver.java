/*
 * Forwards each lifecycle event of an owner (create, start, resume, pause, stop, destroy) to the
 * matching method on one Flutter container, so the container follows the lifecycle it is
 * registered on.
 */
package com.meltabex.homepage.view.flutter;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import flutterview.FlutterContainer;

class LifecycleFlutterObserver implements DefaultLifecycleObserver {

    @NonNull
    private final FlutterContainer flutterView;

    /**
     * Registered by SKFlutterPageView after attach; androidx replays the events it missed up to
     * the lifecycle's current state.
     */
    public LifecycleFlutterObserver(@NonNull FlutterContainer flutterView) {
        this.flutterView = flutterView;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        flutterView.onCreate();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        flutterView.onDestroy();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        flutterView.onPause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        flutterView.onResume();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        flutterView.onStart();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        flutterView.onStop();
    }
}
