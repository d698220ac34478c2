/*
 * Base for factories that build a handler chain; the field caches the chain's head.
 */
package com.efs.sdk.base.core.dispatch;

import com.efs.sdk.base.core.dispatch.handler.Handler2;

public abstract class HandlerFactory {
    Handler2 handler;

    public abstract Handler2 createHandlerChain();
}
