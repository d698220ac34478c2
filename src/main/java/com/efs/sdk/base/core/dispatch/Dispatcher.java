/*
 * Process-wide singleton, created on first holder access, that owns the handler factory used for
 * packet handling.
 */
package com.efs.sdk.base.core.dispatch;

public final class Dispatcher {
    HandlerFactory factory = new DefaultHandlerFactory();

    private Dispatcher() {
    }

    public static final class DispatcherHolder {
        private static final Dispatcher instance = new Dispatcher();

        public static Dispatcher getInstance() {
            return instance;
        }
    }
}
