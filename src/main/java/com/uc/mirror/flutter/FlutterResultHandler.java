package com.uc.mirror.flutter;

import org.jetbrains.annotations.Nullable;

public interface FlutterResultHandler {
    /** Calls the named method on the Flutter side of the channel with the arguments; no reply is awaited. */
    void invokeMethod(String method, @Nullable Object arguments);

    interface SuccessCallback {
        /**
         * The result may be null.
         */
        void success(@Nullable Object result);
    }
}
