/*
 * Function0 that, when invoked, asks the held window to run its net-media video upload and returns
 * Unit.
 */
package com.talvovex.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PublishUploadNetMediaAction implements Function0 {
    public final AIStudioPublishWindow window;

    public PublishUploadNetMediaAction(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final Object invoke() {
        AIStudioPublishWindow._access$uploadVideoNetMedia(this.window);
        return Unit.INSTANCE;
    }
}
