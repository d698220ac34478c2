/*
 * Finishes the cancel path once the drawing session's save calls back: it releases the session
 * from the view and then, if a layer listener is set, reports the cancel to it.
 */
package com.bririlin.qieditorui.graffiti;

import android.webkit.ValueCallback;

public final class CancelCallback implements ValueCallback {
    public final GraffitiController.ActionHandler owner;

    public CancelCallback(GraffitiController.ActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        owner.controller.qiView.releaseTool(owner.controller.brushSession);
        if (owner.controller.callback != null) {
            owner.controller.callback.onCancel();
        }
    }
}
