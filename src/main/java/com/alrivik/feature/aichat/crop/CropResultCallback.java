/*
 * Receives a Boolean through a ValueCallback, and the value has no effect on any state.
 */
package com.alrivik.feature.aichat.crop;

import android.webkit.ValueCallback;

public final class CropResultCallback implements ValueCallback<Boolean> {

    @Override
    public final void onReceiveValue(Boolean value) {
        Boolean result = value;
        int debugLifecycle = AICameraCropView.DEBUG_LIFECYCLE;
    }
}
