/*
 * Reads and writes a struct with header g_2(40, 0). It holds an int at 8 that must lie in 0..3,
 * ints at 12 and 16, and two nullable float arrays referenced at 24 and 32. Decoding and encoding
 * use matching offsets and matching per-array numbers: 7 for the first array, 9 for the second.
 */
package org.chromium.skia.mojom;

import java.nio.Buffer;

import org.chromium.mojo.bindings.c_2;
import org.chromium.mojo.bindings.g_2;
import org.chromium.mojo.bindings.i_2;
import org.chromium.mojo.bindings.j0_2;
import org.chromium.mojo.bindings.k_2;
import org.chromium.mojo.bindings.m_2;

public final class b_2 extends j0_2 {

    public static final g_2[] g;
    public static final g_2 h;

    public int b;
    public int c;
    public int d;
    public float[] e;
    public float[] f;

    static {
        g_2 dataHeader = new g_2(40, 0);
        g = new g_2[]{dataHeader};
        h = dataHeader;
    }

    public b_2(int i) {
        super(40);
    }

    public static b_2 a(i_2 decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.b();
        try {
            b_2 result = new b_2(decoder.a(g).b);
            int enumValue = decoder.b(8);
            result.b = enumValue;
            // Values outside 0..3, such as 4 or -1, throw k_2. The finally block still runs
            // decoder.a(), and the partly filled result is discarded.
            if (enumValue < 0 || enumValue > 3) {
                throw new k_2("Invalid enum value.");
            }
            result.b = enumValue;
            result.c = decoder.b(12);
            result.d = decoder.b(16);
            // A null sub-decoder leaves e null; encoding writes such a value back through
            // encoder0.a(24, c_2.a(1)).
            i_2 firstDecoder = decoder.a(24, c_2.a(1));
            if (firstDecoder == null) {
                result.e = null;
            } else {
                // The element count comes from firstDecoder.a(7, 4L).b, with 4 bytes per float.
                // The buffer is then positioned 8 bytes past firstDecoder.b, and asFloatBuffer
                // fills exactly values.length floats, so 3 floats span 12 bytes.
                float[] values = new float[firstDecoder.a(7, 4L).b];
                ((Buffer) firstDecoder.a.a).position(firstDecoder.b + 8);
                firstDecoder.a.a.asFloatBuffer().get(values);
                result.e = values;
            }
            i_2 secondDecoder = decoder.a(32, c_2.a(1));
            if (secondDecoder == null) {
                result.f = null;
            } else {
                // The same steps as the first array, with 9 instead of 7 and offset 32 instead of
                // 24.
                float[] values = new float[secondDecoder.a(9, 4L).b];
                ((Buffer) secondDecoder.a.a).position(secondDecoder.b + 8);
                secondDecoder.a.a.asFloatBuffer().get(values);
                result.f = values;
            }
            return result;
        } finally {
            decoder.a();
        }
    }

    @Override
    public final void a(m_2 encoder) {
        m_2 encoder0 = new m_2(encoder.b);
        encoder0.a(h);
        encoder0.a(this.b, 8);
        encoder0.a(this.c, 12);
        encoder0.a(this.d, 16);
        float[] firstValues = this.e;
        // A null array takes the c_2.a(1) path, the counterpart of the null check when decoding.
        if (firstValues == null) {
            encoder0.a(24, c_2.a(1));
        } else {
            // The arguments are element size 4, the array length, field offset 24 and 7, matching
            // the decoding call; the floats are written starting 8 bytes past arrayEncoder.a.
            m_2 arrayEncoder = encoder0.a(4, firstValues.length, 24, 7);
            ((Buffer) arrayEncoder.b.b).position(arrayEncoder.a + 8);
            arrayEncoder.b.b.asFloatBuffer().put(firstValues);
        }
        float[] secondValues = this.f;
        if (secondValues == null) {
            encoder0.a(32, c_2.a(1));
        } else {
            m_2 arrayEncoder2 = encoder0.a(4, secondValues.length, 32, 9);
            ((Buffer) arrayEncoder2.b.b).position(arrayEncoder2.a + 8);
            arrayEncoder2.b.b.asFloatBuffer().put(secondValues);
        }
    }
}
