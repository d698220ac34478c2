/*
 * Decodes and encodes a struct whose header is g_2(32, 0), with a b_2 read through the pointer at
 * offset 8 and an org.chromium.mojo_base.mojom.a_2 at offset 16. Both directions use the same
 * header and offsets, so changing one side means changing the other.
 */
package org.chromium.skia.mojom;

import org.chromium.mojo.bindings.g_2;
import org.chromium.mojo.bindings.i_2;
import org.chromium.mojo.bindings.j0_2;
import org.chromium.mojo.bindings.m_2;

public final class a_2 extends j0_2 {

    public static final g_2[] d;
    public static final g_2 e;

    public b_2 b;
    public org.chromium.mojo_base.mojom.a_2 c;

    static {
        g_2 dataHeader = new g_2(32, 0);
        d = new g_2[]{dataHeader};
        e = dataHeader;
    }

    public a_2(int i) {
        super(32);
    }

    /**
     * Returns null for a null decoder; otherwise decoder.b() and decoder.a() bracket the reads,
     * with decoder.a() in finally.
     */
    public static a_2 a(i_2 decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.b();
        try {
            a_2 result = new a_2(decoder.a(d).b);
            result.b = b_2.a(decoder.a(8, false));
            result.c = org.chromium.mojo_base.mojom.a_2.a(decoder, 16);
            return result;
        } finally {
            decoder.a();
        }
    }

    @Override
    public final void a(m_2 encoder) {
        m_2 encoder0 = new m_2(encoder.b);
        encoder0.a(e);
        encoder0.a(this.b, 8, false);
        encoder0.a(this.c, 16, false);
    }
}
