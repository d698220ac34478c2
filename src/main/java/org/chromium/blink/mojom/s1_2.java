/*
 * Struct of 16 bytes that carries a string array in b; t1_2 fills it and encodes it as a reply.
 */
package org.chromium.blink.mojom;

public final class s1_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2 c = new org.chromium.mojo.bindings.g_2(16, 0);
    public String[] b;

    public s1_2() {
        super(16);
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = c;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        String[] values = this.b;
        // When b is null, the loop is skipped and position 8 is written with flag false at the
        // end.
        if (values != null) {
            org.chromium.mojo.bindings.m_2 arrayEncoder = structEncoder.a(8, values.length, 8, -1);
            int i = 0;
            // The loop returns as soon as i reaches the length, so the null write after it runs
            // only when b is null.
            while (true) {
                String[] current = this.b;
                if (i >= current.length) {
                    return;
                }
                // Element i goes to i*8+8, so element 0 lands at 8 and element 3 lands at 32.
                arrayEncoder.a(current[i], (i * 8) + 8, false);
                i++;
            }
        }
        structEncoder.a(8, false);
    }
}
