/*
 * Builds the two-step handler chain the dispatcher uses: a filter handler whose next link is a
 * storage handler. It returns the head of that chain.
 */
package com.efs.sdk.base.core.dispatch;

import com.efs.sdk.base.core.dispatch.handler.FilterHandler;
import com.efs.sdk.base.core.dispatch.handler.Handler2;
import com.efs.sdk.base.core.dispatch.handler.StorageHandler;

public final class DefaultHandlerFactory extends HandlerFactory {
    @Override
    public final Handler2 createHandlerChain() {
        // Packets pass the filter first, then go on to storage.
        Handler2 filterHandler = new FilterHandler();
        Handler2 storageHandler = new StorageHandler();
        // Only this link lets accepted packets reach storage.
        filterHandler.next = storageHandler;
        return filterHandler;
    }
}
