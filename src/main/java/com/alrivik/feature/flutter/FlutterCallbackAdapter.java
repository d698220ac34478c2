package com.alrivik.feature.flutter;

import boost.ForegroundDispatcher;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Holds the init task for foreground callbacks.
 */
public final class FlutterCallbackAdapter implements ForegroundDispatcher.Listener {

    public final FlutterInitTask target;


    public FlutterCallbackAdapter(FlutterInitTask fb) {
        this.target = fb;
    }

    /** The shared engine is up: register the app's method/event channels on it. */
    @Override
    public void onEngineCreated(FlutterEngine engine) {
        target.setupChannels(engine);
    }

}
