/*
 * Handles a value delivered through Android's ValueCallback. Only the shared Boolean.TRUE
 * instance, compared by reference, releases the owning DocFilterLayer's filter effect from its
 * view and then notifies the layer listener if one is set.
 */
package com.bririlin.qieditorui.docfilter;

import android.webkit.ValueCallback;

public final class BooleanResultCallback implements ValueCallback {
    public final DocFilterLayer callback;

    public BooleanResultCallback(DocFilterLayer callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (value == Boolean.TRUE) {
            DocFilterLayer controller = callback;
            controller.view.releaseTool(controller.filterEffect);
            if (controller.layerListener != null) {
                controller.layerListener.onComplete();
            }
        } else {
            callback.getClass();
        }
    }
}
