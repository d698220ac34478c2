/*
 * Lifecycle contract for a Flutter-backed series window: it adds activity-style lifecycle
 * callbacks and a hook that receives a non-null Flutter view wrapper to the presenter awareness it
 * extends.
 */
package com.alrivik.feature.player.serieswindow;

import presenter.PresenterAware;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import org.jetbrains.annotations.NotNull;

public interface FlutterSeriesWindowLifecycle extends PresenterAware {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void attachFlutterView(@NotNull NewFlutterViewWrapper view);
}
