package app.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex encoding of digests: lowercase hex of raw bytes, and the SHA-1 hex of a string.
 */
public class HexDigest {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex of the bytes; null gives "".
     */
    public static String toHexString(byte[] bytes) {
        return toHexStringFast(bytes);
    }

    public static String toHexStringFast(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(out);
    }

    /**
     * SHA-1 of the UTF-8 bytes of the text as lowercase hex; null text or no SHA-1 gives "".
     */
    public static String sha1(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHexStringFast(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
