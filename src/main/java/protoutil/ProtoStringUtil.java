package protoutil;

import java.nio.charset.StandardCharsets;

/**
 * Strings of sync messages travel as UTF-8 bytes.
 */
public final class ProtoStringUtil {

    private ProtoStringUtil() {
    }

    /** The UTF-8 bytes of the text; null for null (the field is then left out). */
    public static byte[] toBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /** The text of UTF-8 bytes; null for null. */
    public static String fromBytes(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
