/*
 * Handles one log packet through the dispatcher's factory. On first run it creates the shared
 * handler chain under a lock on the factory. Any throwable is logged rather than thrown out of the
 * runnable.
 */
package com.efs.sdk.base.core.dispatch;

import com.efs.sdk.base.core.logdata.LogPacket;
import com.efs.sdk.base.core.util.Log;

public final class Dispatcher$1 implements Runnable {
    final Dispatcher dispatcher;
    final LogPacket packet;

    public Dispatcher$1(Dispatcher dispatcher, LogPacket logPacket) {
        this.dispatcher = dispatcher;
        this.packet = logPacket;
    }

    @Override
    public final void run() {
        Dispatcher dispatcher = this.dispatcher;
        LogPacket packet = this.packet;
        HandlerFactory factory = dispatcher.factory;
        try {
            // The handler chain is built lazily on first use.
            if (factory.handler == null) {
                synchronized (factory) {
                    // Checked again inside the lock so that concurrent first runs create the chain
                    // only once.
                    if (factory.handler == null) {
                        factory.handler = factory.createHandlerChain();
                        if (factory.handler == null) {
                            // With no chain, the packet is dropped, and a later run tries creating
                            // the chain again.
                            return;
                        }
                    }
                }
            }
            factory.handler.handle(packet);
        } catch (Throwable th) {
            Log.e("WPK.PS", "log handle error", th);
        }
    }
}
