/*
 * Holds the core, the receiver to reply on and a request id. a(obj) casts obj to String[], wraps
 * it in s1_2 and sends it under header y_2(1, 6, c).
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.system.impl.CoreImpl;

public final class t1_2 {
    public final CoreImpl a;
    public final org.chromium.mojo.bindings.z_2 b;
    public final long c;

    public t1_2(CoreImpl coreImpl, org.chromium.mojo.bindings.z_2 receiver, long requestId) {
        this.a = coreImpl;
        this.b = receiver;
        this.c = requestId;
    }

    public final void a(Object obj) {
        s1_2 params = new s1_2();
        // If obj is not a String[], this cast throws ClassCastException and nothing is sent.
        params.b = (String[]) obj;
        this.b.a(params.a(this.a, new org.chromium.mojo.bindings.y_2(1, 6, this.c)));
    }
}
