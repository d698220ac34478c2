package com.uc.mirror.flutter;

import org.jetbrains.annotations.Nullable;

public interface FlutterResultHandler {
    interface SuccessCallback {
        /**
         * The result may be null.
         */
        void success(@Nullable Object result);
    }
}
