/*
 * Function0 wrapper that, when invoked, starts the held window's complex-video upload and returns
 * Unit.
 */
package com.talvovex.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PublishUploadComplexVideoAction implements Function0 {
    public final AIStudioPublishWindow window;

    public PublishUploadComplexVideoAction(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final Object invoke() {
        AIStudioPublishWindow._access$uploadComplexVideo(this.window);
        return Unit.INSTANCE;
    }
}
