/*
 * Derives key bytes from a password in PBKDF2 style, with HMAC-SHA1 and 1000 iterations, taking
 * the salt from KeyParams. The HMAC is created on the first deriveKey call and kept in prf. Each
 * call re-keys it with the encoded password before computing blocks.
 */
package app.crypto.pbkdf2;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class Pbkdf2 {
    private KeyParams params;
    private MacAlgorithm prf;

    public Pbkdf2(KeyParams keyParams) {
        this.params = keyParams;
        this.prf = null;
    }

    /**
     * A Latin-1 password gives one byte per char; any other is encoded as UTF-8, so no char is
     * cut to its low byte. keyLength 0 means one MAC length, 20 bytes for SHA1.
     */
    public byte[] deriveKey(char[] password, int keyLength) {
        Objects.requireNonNull(password);

        CharBuffer chars = CharBuffer.wrap(password);
        Charset charset = StandardCharsets.ISO_8859_1.newEncoder().canEncode(chars)
                ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
        ByteBuffer encoded = charset.encode(chars);
        byte[] key = new byte[encoded.remaining()];
        encoded.get(key);
        if (this.prf == null) {
            // Throws NullPointerException here if the object was built with null params.
            this.params.getClass();
            this.prf = new HmacCalculator("HmacSHA1");
        }
        ((HmacCalculator) this.prf).setKey(key);
        if (keyLength == 0) {
            keyLength = ((HmacCalculator) this.prf).getMacLength();
        }
        MacAlgorithm macAlgorithm = this.prf;
        byte[] salt = this.params.salt;
        if (salt == null) {
            salt = new byte[0];
        }
        HmacCalculator hmacCalculator = (HmacCalculator) macAlgorithm;
        int macLength = hmacCalculator.getMacLength();
        // Rounds up: for keyLength 32 and macLength 20, extraBlock is 1, blockCount is 2 and
        // lastBlockLength is 12, so 40 bytes are computed and trimmed to 32.
        int extraBlock = keyLength % macLength > 0 ? 1 : 0;
        int blockCount = keyLength / macLength + extraBlock;
        int lastBlockLength = keyLength - (blockCount - 1) * macLength;
        byte[] derived = new byte[blockCount * macLength];
        int offset = 0;
        for (int block = 1; block <= blockCount; block++) {
            int blockLength = hmacCalculator.getMacLength();
            byte[] blockResult = new byte[blockLength];
            // salt followed by the big-endian block index
            byte[] round = new byte[salt.length + 4];
            System.arraycopy(salt, 0, round, 0, salt.length);
            int saltLength = salt.length;
            // The divisions pick the index's bytes from high to low; block 258 gives 00 00 01 02.
            round[saltLength] = (byte) (block / 16777216);
            round[saltLength + 1] = (byte) (block / 65536);
            round[saltLength + 2] = (byte) (block / 256);
            round[saltLength + 3] = (byte) block;
            // Each round MACs the previous output, starting from salt plus index, and XORs it into
            // the block result.
            for (int iteration = 0; iteration < 1000; iteration++) {
                round = hmacCalculator.computeMac(round);
                for (int j = 0; j < blockLength; j++) {
                    blockResult[j] ^= round[j];
                }
            }
            System.arraycopy(blockResult, 0, derived, offset, blockLength);
            offset += macLength;
        }
        // Only a partial last block needs trimming; when keyLength is a multiple of macLength the
        // buffer is already exact.
        if (lastBlockLength < macLength) {
            byte[] trimmed = new byte[keyLength];
            System.arraycopy(derived, 0, trimmed, 0, keyLength);
            derived = trimmed;
        }
        return derived;
    }
}
