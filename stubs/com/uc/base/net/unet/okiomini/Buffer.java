// Stand-in for the maker's network library (not served by any registry): a growable byte buffer, on Okio's Buffer (served).
package com.uc.base.net.unet.okiomini;

public class Buffer {
    private final okio.Buffer mBuffer = new okio.Buffer();

    public Buffer() {
    }

    public Buffer write(byte[] source, int offset, int count) {
        mBuffer.write(source, offset, count);
        return this;
    }

    /** Reads up to byteCount bytes as UTF-8 text. */
    public String readUtf8(long byteCount) {
        try {
            return mBuffer.readUtf8(Math.min(byteCount, mBuffer.size()));
        } catch (java.io.EOFException e) {
            return "";
        }
    }
}
