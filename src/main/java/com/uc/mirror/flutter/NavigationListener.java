package com.uc.mirror.flutter;

/**
 * Handles the cast channel's method calls the plugin itself does not know; answers whether it took the call
 * (and then replies through the callback itself).
 */
public interface NavigationListener {
    boolean onMethodCall(MethodCall2 call, FlutterResultHandler.SuccessCallback result);
}
