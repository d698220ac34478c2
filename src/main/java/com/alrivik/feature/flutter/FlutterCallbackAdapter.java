package com.alrivik.feature.flutter;

import foreground.ForegroundDispatcher;

/**
 * Holds the init task for foreground callbacks.
 */
public final class FlutterCallbackAdapter implements ForegroundDispatcher.Listener {

    public final FlutterInitTask target;


    public FlutterCallbackAdapter(FlutterInitTask fb) {
        this.target = fb;
    }

}
