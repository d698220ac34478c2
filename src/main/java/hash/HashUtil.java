package hash;

import java.security.MessageDigest;

/** Message digests of byte arrays as lower-case hex. */
public final class HashUtil {
    private HashUtil() {
    }

    /** MD5 of the bytes as 32 lower-case hex digits. */
    public static String digest(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
