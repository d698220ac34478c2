/*
 * Subclass of the bindings base class r_2 with the same shape as r_2 in this package. m() returns
 * inherited field a, which x0_2 uses as its outgoing connector.
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.system.impl.CoreImpl;

public final class w0_2 extends org.chromium.mojo.bindings.r_2 {
    public w0_2(CoreImpl coreImpl, org.chromium.mojo.bindings.b_2 connection) {
        super(coreImpl, connection);
    }

    @Override
    public final org.chromium.mojo.bindings.q_2 m() {
        return this.a;
    }
}
