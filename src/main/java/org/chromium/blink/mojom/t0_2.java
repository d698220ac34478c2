/*
 * Struct of 16 bytes holding one h_2 in b. u0_2 decodes an incoming copy with the static a and
 * encodes a new one as the reply.
 */
package org.chromium.blink.mojom;

public final class t0_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] c;
    public static final org.chromium.mojo.bindings.g_2 d;
    public org.chromium.mojo_base.mojom.h_2 b;

    static {
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(16, 0);
        c = new org.chromium.mojo.bindings.g_2[] {header};
        d = header;
    }

    public t0_2() {
        super(16);
    }

    public static t0_2 a(org.chromium.mojo.bindings.x_2 message) {
        // The decoder comes from d_2, and the finally block calls decoder.a() even when a read
        // throws.
        org.chromium.mojo.bindings.i_2 decoder = d_2.a(message);
        try {
            // The header is read against array c, and its b goes to the int constructor, which
            // ignores it and still passes 16 up.
            int i = decoder.a(c).b;
            t0_2 params = new t0_2(i);
            // Field b is decoded from position 8 with flag false; encoding uses the same position
            // and flag.
            params.b = org.chromium.mojo_base.mojom.h_2.a(decoder.a(8, false));
            return params;
        } finally {
            decoder.a();
        }
    }

    /**
     * The int argument is unused, so every instance reports size 16.
     */
    public t0_2(int i) {
        super(16);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = d;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        structEncoder.a(this.b, 8, false);
    }
}
