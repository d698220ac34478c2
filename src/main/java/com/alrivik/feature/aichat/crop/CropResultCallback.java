package com.alrivik.feature.aichat.crop;

import android.webkit.ValueCallback;

/**
 * Casts the value to Boolean and does nothing else.
 */
public final class CropResultCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        int debugLifecycle = AICameraCropView.DEBUG_LIFECYCLE;
    }
}
