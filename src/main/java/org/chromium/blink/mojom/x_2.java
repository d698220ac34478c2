/*
 * Struct of 24 bytes holding a long in b and an e_2 in c. y_2 decodes it with the static a and
 * passes both fields to its callback.
 */
package org.chromium.blink.mojom;

public final class x_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] d;
    public static final org.chromium.mojo.bindings.g_2 e;
    public long b;
    public org.chromium.mojo_base.mojom.e_2 c;

    static {
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(24, 0);
        d = new org.chromium.mojo.bindings.g_2[] {header};
        e = header;
    }

    public x_2() {
        super(24);
    }

    public static x_2 a(org.chromium.mojo.bindings.x_2 message) {
        org.chromium.mojo.bindings.i_2 decoder = d_2.a(message);
        try {
            // The header is checked against array d, and its b goes to a constructor that ignores
            // it.
            int i = decoder.a(d).b;
            x_2 params = new x_2(i);
            // The long comes from position 8 via d(8).
            params.b = decoder.d(8);
            // Field c is read at position 16 with flag true, and the encoder uses the same flag.
            // Changing one side without the other breaks the match.
            params.c = org.chromium.mojo_base.mojom.e_2.a(decoder.a(16, true));
            return params;
        } finally {
            decoder.a();
        }
    }

    /**
     * Both constructors pass 24 up, so the int argument has no effect.
     */
    public x_2(int i) {
        super(24);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = e;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        structEncoder.a(8, this.b);
        structEncoder.a(this.c, 16, true);
    }
}
