package com.alrivik.feature.flutter;

import viewevent.FlutterViewEvents;

/**
 * Holds a view wrapper to receive view event callbacks.
 */
public final class FlutterViewCallbackAdapter implements FlutterViewEvents.Callback {

    public final NewFlutterViewWrapper wrapper;


    public FlutterViewCallbackAdapter(NewFlutterViewWrapper flutterViewWrapper) {
        this.wrapper = flutterViewWrapper;
    }

}
