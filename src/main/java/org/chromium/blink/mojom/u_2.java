/*
 * Creates the n0_2 that serves an implementation. The implementation must be an m0_2, or the cast
 * throws ClassCastException.
 */
package org.chromium.blink.mojom;

import org.chromium.mojo.system.impl.CoreImpl;

public final class u_2 extends org.chromium.mojo.bindings.s_2 {
    @Override
    public final org.chromium.mojo.bindings.t_2 a(CoreImpl coreImpl, org.chromium.mojo.bindings.u_2 implementation) {
        m0_2 service = (m0_2) implementation;
        return new n0_2(coreImpl, service);
    }
}
