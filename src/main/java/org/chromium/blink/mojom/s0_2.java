/*
 * Parameter struct with no fields, eight bytes long. Encoding writes only header c; x0_2 checks
 * incoming data against array b and sends a new instance onward.
 */
package org.chromium.blink.mojom;

public final class s0_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] b;
    public static final org.chromium.mojo.bindings.g_2 c;

    static {
        // One header object fills both b and c, so decoding and encoding agree on the values 8 and
        // 0.
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(8, 0);
        b = new org.chromium.mojo.bindings.g_2[] {header};
        c = header;
    }

    public s0_2() {
        super(8);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        // A fresh encoder is built from the incoming encoder's b, and only the header is written.
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(c);
    }
}
