/*
 * Struct of 16 bytes holding one string in b. The only constructor ignores its int argument, and
 * encoding writes header d and then b at position 8 with flag false.
 */
package org.chromium.blink.mojom;

public final class u1_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] c;
    public static final org.chromium.mojo.bindings.g_2 d;
    public String b;

    static {
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(16, 0);
        // Array c and field d share one header object, so any reader that checks against c sees
        // the same 16 and 0.
        c = new org.chromium.mojo.bindings.g_2[] {header};
        d = header;
    }

    public u1_2(int i) {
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
