/*
 * Unboxes the Integer argument and passes it to the window's updateImageState, returning Unit; a
 * null or non-Integer argument throws.
 */
package com.talvovex.publish;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class PublishWindowIntCallback implements BooleanCallback {
    public final AIStudioPublishWindow window;

    public PublishWindowIntCallback(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final Object invoke(Object obj) {
        int it = ((Integer) obj).intValue();
        this.window.updateImageState(it);
        return Unit.INSTANCE;
    }
}
