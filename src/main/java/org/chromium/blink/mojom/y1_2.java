/*
 * Struct of 16 bytes holding one c1_2 in b, written at position 8 with flag false after header c.
 */
package org.chromium.blink.mojom;

public final class y1_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2 c = new org.chromium.mojo.bindings.g_2(16, 0);
    public c1_2 b;

    public y1_2() {
        super(16);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = c;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        structEncoder.a(this.b, 8, false);
    }
}
