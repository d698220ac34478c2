/*
 * Converts bytes to lowercase hex, two characters per byte. It also computes the MD5 of a string's
 * UTF-8 bytes as lowercase hex.
 */
package codec3;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hex {
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        byte b;
        for (int i = 0; i < bytes.length; i++) {
            b = bytes[i];
            // Masking before shifting keeps the sign-extended high bits out of the index, so byte
            // -1 (0xFF) gives index 15 twice: "ff".
            sb.append(hexDigits[(b & 0xf0) >> 4]);
            sb.append(hexDigits[b & 0xf]);
        }
        return sb.toString();
    }

    public static String md5Hex(String value) throws UnsupportedEncodingException {
        String algorithm = "MD5";

        // The charset is fixed to UTF-8, so the same text hashes the same on every platform.
        // UnsupportedEncodingException is declared only because of this call.
        byte[] bytes = value.getBytes("UTF-8");
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            digest = messageDigest.digest(bytes);
        } catch (NoSuchAlgorithmException error) {
            // A missing MD5 provider surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(error);
        }
        char[] digits = hexDigits;
        int i = digest.length;
        // Two characters per digest byte, so the 16-byte MD5 digest becomes 32 characters.
        char[] hexChars = new char[i << 1];
        for (int j = 0, k = 0; j < i; j++) {
            int m = digest[j];
            hexChars[(k++)] = digits[((m & 0xFF) >>> 4)];
            hexChars[(k++)] = digits[(m & 0xF)];
        }
        return new String(hexChars);
    }
}
