/*
 * Struct of 16 bytes holding a bindings w_2 in b. Both constructors pass 16 up, and the int one
 * ignores its argument.
 */
package org.chromium.blink.mojom;

public final class v_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] c;
    public static final org.chromium.mojo.bindings.g_2 d;
    public org.chromium.mojo.bindings.w_2 b;

    static {
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(16, 0);
        // Array c and field d are the same header object, built once when the class loads.
        c = new org.chromium.mojo.bindings.g_2[] {header};
        d = header;
    }

    public v_2() {
        super(16);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = d;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        // Only b is written after the header, at position 8, using the two-argument form with no
        // flag.
        structEncoder.a(8, this.b);
    }

    public v_2(int i) {
        super(16);
    }
}
