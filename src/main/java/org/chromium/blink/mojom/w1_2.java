/*
 * Holds the core, the receiver and a request id. a(obj) unboxes obj as a Boolean into v1_2 and
 * sends it under header y_2(0, 6, c).
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.system.impl.CoreImpl;

public final class w1_2 {
    public final CoreImpl a;
    public final org.chromium.mojo.bindings.z_2 b;
    public final long c;

    public w1_2(CoreImpl coreImpl, org.chromium.mojo.bindings.z_2 receiver, long requestId) {
        this.a = coreImpl;
        this.b = receiver;
        this.c = requestId;
    }

    public final void a(Object obj) {
        v1_2 params = new v1_2();
        // A null obj throws NullPointerException here, and a non-Boolean obj throws
        // ClassCastException.
        params.b = ((Boolean) obj).booleanValue();
        this.b.a(params.a(this.a, new org.chromium.mojo.bindings.y_2(0, 6, this.c)));
    }
}
