/*
 * Function0 that starts the held window's video upload, passing null as the extra argument, and
 * returns Unit.
 */
package com.talvovex.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PublishUploadVideoAction implements Function0 {
    public final AIStudioPublishWindow window;

    public PublishUploadVideoAction(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final Object invoke() {
        AIStudioPublishWindow._access$uploadVideo(this.window, null);
        return Unit.INSTANCE;
    }
}
