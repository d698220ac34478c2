/*
 * Holds the core, the receiver to answer on and the request id taken from the incoming header.
 * x0_2 creates it, and u0_2 uses all three to send the reply.
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.system.impl.CoreImpl;

public final class v0_2 {
    public final CoreImpl a;
    public final org.chromium.mojo.bindings.z_2 b;
    public final long c;

    public v0_2(CoreImpl coreImpl, org.chromium.mojo.bindings.z_2 receiver, long requestId) {
        this.a = coreImpl;
        this.b = receiver;
        this.c = requestId;
    }
}
