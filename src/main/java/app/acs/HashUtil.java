package app.acs;

import java.security.MessageDigest;

/**
 * Hex and digest helpers of the acs reporters: toHex writes bytes as two hex digits each with an
 * optional separator between them; hash gives the hex digest of a text (null for null text or
 * when no digest can be made).
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** Bytes as lower-case hex (GUESS: case), two digits per byte, joined by separator. */
    public static String toHex(byte[] data, String separator) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
        }
        return sb.toString();
    }

    /** MD5 (GUESS: algorithm; MD5 is what the neighbouring chk code uses) of the UTF-8 text as hex. */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            return toHex(messagedigest.digest(text.getBytes("UTF-8")), "");
        } catch (Exception e) {
            return null;
        }
    }
}
