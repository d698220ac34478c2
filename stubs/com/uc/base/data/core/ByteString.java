// Stand-in for the maker's binary data-object library (not served by any registry): an immutable byte sequence.
package com.uc.base.data.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ByteString {
    private final byte[] mBytes;

    public ByteString(byte[] bytes) {
        mBytes = bytes == null ? new byte[0] : bytes.clone();
    }

    public static ByteString fromString(String text) {
        return text == null ? null : new ByteString(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toByteArray() {
        return mBytes.clone();
    }

    @Override
    public String toString() {
        return new String(mBytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteString && Arrays.equals(mBytes, ((ByteString) o).mBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mBytes);
    }
}
