package codec3;

import codec.HexEncoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hashes of downloaded resources, as lower-case hex text, for checking a file against the
 * hash its manifest names.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** MD5 of the text's UTF-8 bytes as lower-case hex; null for null text. */
    public static String hash(String text) {
        return text == null ? null : digestHex(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** MD5 of the data as lower-case hex; null for null data. */
    public static String digestHex(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return HexEncoder.encode(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
