/*
 * Struct of 16 bytes with a single boolean b, which w1_2 fills before sending it as a reply.
 */
package org.chromium.blink.mojom;

public final class v1_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2 c = new org.chromium.mojo.bindings.g_2(16, 0);
    public boolean b;

    public v1_2() {
        super(16);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = c;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        // The boolean is written at position 8 with second argument 0.
        structEncoder.a(8, 0, this.b);
    }
}
