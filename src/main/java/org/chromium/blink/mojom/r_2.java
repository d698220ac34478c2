/*
 * Subclass of the bindings base class r_2. Its constructor passes both arguments up unchanged, and
 * m() returns the inherited field a, which s_2 uses to send forwarded messages.
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.system.impl.CoreImpl;

public final class r_2 extends org.chromium.mojo.bindings.r_2 {
    public r_2(CoreImpl coreImpl, org.chromium.mojo.bindings.b_2 connection) {
        super(coreImpl, connection);
    }

    @Override
    public final org.chromium.mojo.bindings.q_2 m() {
        return this.a;
    }
}
