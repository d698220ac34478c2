/*
 * Back-stack callback for FlutterBackStackManager that holds the NewFlutterViewWrapper it was
 * built with in a public final field.
 */
package com.alrivik.feature.flutter;

import calratro.FlutterBackStackManager;

public final class FlutterViewCallbackAdapter implements FlutterBackStackManager.BackStackCallback {

    public final NewFlutterViewWrapper wrapper;


    public FlutterViewCallbackAdapter(NewFlutterViewWrapper flutterViewWrapper) {
        this.wrapper = flutterViewWrapper;
    }

}
