/*
 * Groups a CoreImpl, a Connector and a raw long handle into one holder with final fields; the
 * constructor only stores them.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Connector;
import org.chromium.mojo.system.impl.CoreImpl;

public final class MojoHandleContext {
    public final CoreImpl core;
    public final Connector connector;
    public final long handle;

    public MojoHandleContext(CoreImpl coreImpl, Connector connector, long handle) {
        this.core = coreImpl;
        this.connector = connector;
        this.handle = handle;
    }
}
