/*
 * Struct of 24 bytes holding a string in b and an array of b1_2 in c. The static a decodes an
 * instance from a message, and the instance a encodes it. Both sides place the string at position
 * 8 and the array at 16, with elements 16 bytes apart starting at 8.
 */
package org.chromium.blink.mojom;

public final class x1_2 extends org.chromium.mojo.bindings.j0_2 {
    public static final org.chromium.mojo.bindings.g_2[] d;
    public static final org.chromium.mojo.bindings.g_2 e;
    public String b;
    public b1_2[] c;

    static {
        org.chromium.mojo.bindings.g_2 header = new org.chromium.mojo.bindings.g_2(24, 0);
        d = new org.chromium.mojo.bindings.g_2[] {header};
        e = header;
    }

    public x1_2(int i) {
        super(24);
    }

    public static x1_2 a(org.chromium.mojo.bindings.x_2 message) {
        org.chromium.mojo.bindings.i_2 decoder = d_2.a(message);
        try {
            // The header is checked against array d; the constructor ignores the b it is given and
            // always passes 24 up.
            int i = decoder.a(d).b;
            x1_2 params = new x1_2(i);
            params.b = decoder.b(8, false);
            // A separate decoder is opened for position 16 with flag false, and its header's b
            // gives the element count.
            org.chromium.mojo.bindings.i_2 arrayDecoder = decoder.a(16, false);
            org.chromium.mojo.bindings.g_2 arrayHeader = arrayDecoder.a(-1, 8L);
            params.c = new b1_2[arrayHeader.b];
            for (int index = 0; index < arrayHeader.b; index++) {
                // Element index is read at index*16+8: index 0 reads at 8, and index 2 reads at
                // 40.
                params.c[index] = b1_2.a(arrayDecoder, (index * 16) + 8);
            }
            return params;
        } finally {
            decoder.a();
        }
    }

    @Override
    public final void a(org.chromium.mojo.bindings.m_2 encoder) {
        org.chromium.mojo.bindings.g_2 header = e;
        org.chromium.mojo.bindings.m_2 structEncoder = new org.chromium.mojo.bindings.m_2(encoder.b);
        structEncoder.a(header);
        structEncoder.a(this.b, 8, false);
        b1_2[] items = this.c;
        // When c is null, the loop is skipped and position 16 is written with flag false.
        if (items != null) {
            org.chromium.mojo.bindings.m_2 arrayEncoder = structEncoder.a(16, items.length, 16, -1);
            int i = 0;
            // The loop returns once i reaches the length, so the null write after it runs only
            // when c is null.
            while (true) {
                b1_2[] current = this.c;
                if (i >= current.length) {
                    return;
                }
                // Each b1_2 goes to i*16+8, matching the offsets used when decoding.
                arrayEncoder.a(current[i], (i * 16) + 8, false);
                i++;
            }
        }
        structEncoder.a(16, false);
    }
}
