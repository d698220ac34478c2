/*
 * Returns the input unchanged unless its bytes contain a control byte (0 to 31), a backquote (96)
 * or DEL (127). In that case it returns the Base64 of those bytes with flag 2, NO_WRAP, so the
 * result has no line breaks.
 */
package url.encode;

import android.util.Base64;

public class Base64Sanitizer {
    public static String encodeIfNeeded(String input) {
        if (input == null) {
            return input;
        }
        // Bytes use the platform default charset, and multi-byte characters produce negative bytes
        // that never trigger encoding.
        byte[] bytes = input.getBytes();
        boolean needs = false;
        for (byte b : bytes) {
            if ((b >= 0 && b <= 31) || b == 96 || b == Byte.MAX_VALUE) {
                needs = true;
                break;
            }
        }
        return needs ? Base64.encodeToString(bytes, 2) : input;
    }
}
