package codec;

/**
 * Text form of a message digest for signatures: lower-case hexadecimal, see {@link HexEncoder}.
 */
public final class DigestEncoder {

    private DigestEncoder() {
    }

    public static String encode(byte[] digest) {
        return HexEncoder.encode(digest);
    }
}
