package bytes;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public final class ByteArrayUtils {

    private ByteArrayUtils() {
    }

    /**
     * The first len bytes of data (all of them when data is shorter); null for null data, an empty
     * array for a length of zero or less.
     */
    public static byte[] truncate(byte[] data, int len) {
        if (data == null) {
            return null;
        }
        if (len <= 0) {
            return new byte[0];
        }
        return len >= data.length ? data : Arrays.copyOf(data, len);
    }
}
