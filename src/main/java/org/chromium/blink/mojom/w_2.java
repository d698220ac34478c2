/*
 * Empty struct of eight bytes: encoding writes only header c, and array b holds that same header
 * for readers.
 */
package org.chromium.blink.mojom;

public final class w_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] b;
    public static final org.chromium.mojo.bindings.g_2 c;

    static {
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(8, 0);
        b = new org.chromium.mojo.bindings.g_2[] {header};
        c = header;
    }

    public w_2() {
        super(8);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = c;
        // Nothing follows the header, because the struct has no fields.
        new org.chromium.mojo.bindings.m_2(encoder.b).a(header);
    }
}
