/*
 * Struct of 48 bytes with five fields at positions 8, 16, 24, 32 and 40. The a_2 fields b and c
 * use flags false and true, and e uses true. The two longs d and f are written without a flag.
 */
package org.chromium.blink.mojom;

public final class z0_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] g;
    public static final org.chromium.mojo.bindings.g_2 h;
    public org.chromium.url.internal.mojom.a_2 b;
    public org.chromium.url.internal.mojom.a_2 c;
    public long d;
    public org.chromium.mojo_base.mojom.f_2 e;
    /**
     * f starts at 0L, which is also what gets encoded at 40 if no caller sets it.
     */
    public long f = 0L;

    static {
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(48, 0);
        g = new org.chromium.mojo.bindings.g_2[] {header};
        h = header;
    }

    /**
     * The int argument is unused, and the size passed up is always 48.
     */
    public z0_2(int i) {
        super(48);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = h;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        // The write order follows the positions; each slot is 8 bytes after the header.
        structEncoder.a(this.b, 8, false);
        structEncoder.a(this.c, 16, true);
        structEncoder.a(24, this.d);
        structEncoder.a(this.e, 32, true);
        structEncoder.a(40, this.f);
    }
}
