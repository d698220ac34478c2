/*
 * Function0 that refreshes the held window's render state each time it is invoked and returns
 * Unit.
 */
package com.talvovex.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PublishWindowRefreshAction implements Function0 {
    public final AIStudioPublishWindow window;

    public PublishWindowRefreshAction(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final Object invoke() {
        this.window.refreshRenderState();
        return Unit.INSTANCE;
    }
}
