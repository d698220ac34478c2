/*
 * Derives a fixed-length key from input key material, a salt and an info string in two HmacSHA256
 * stages, wrapping every failure in UCipherException.
 */
package crypto.hkdf;

import androidx.annotation.NonNull;

import com.bririlin.ucipher.UCipherException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HkdfDeriver {
    // HKDF with HmacSHA256: extract a pseudo-random key, then expand it to a 16-byte key
    public byte[] deriveKey(byte[] inputKeyMaterial, byte[] salt, @NonNull String info) throws UCipherException {
        try {
            // keyLen is the output size in bytes and hashLen the HmacSHA256 output size; a null
            // salt is replaced by hashLen zero bytes.
            int keyLen = 16;
            int hashLen = 32;
            if (salt == null) {
                salt = new byte[hashLen];
            }
            SecretKeySpec saltKey = new SecretKeySpec(salt, "HmacSHA256");
            Mac mac;
            try {
                mac = Mac.getInstance("HmacSHA256");
                mac.init(saltKey);
            } catch (Exception e) {
                throw new UCipherException(e);
            }
            byte[] pseudoRandomKey = mac.doFinal(inputKeyMaterial);
            SecretKeySpec prk = new SecretKeySpec(pseudoRandomKey, "HmacSHA256");
            try {
                mac = Mac.getInstance("HmacSHA256");
                mac.init(prk);
            } catch (Exception e) {
                throw new UCipherException(e);
            }
            byte[] result = new byte[keyLen];
            // The first block chains from an empty previous block; each later block is HMAC(prk,
            // previous block, info, counter byte).
            byte[] lastBlock = new byte[0];
            int blockNumber = 1;
            int offset = 0;
            // With 16 output bytes and 32-byte blocks, one pass suffices: copyLength is min(32,
            // 16) = 16, offset jumps to 32 and the loop ends.
            while (offset < keyLen) {
                mac.update(lastBlock);
                mac.update(info.getBytes(StandardCharsets.UTF_8));
                mac.update((byte) blockNumber);
                lastBlock = mac.doFinal();
                int copyLength = Math.min(lastBlock.length, keyLen - offset);
                System.arraycopy(lastBlock, 0, result, offset, copyLength);
                offset += lastBlock.length;
                blockNumber++;
            }
            return result;
        } catch (Exception e) {
            throw new UCipherException(e);
        }
    }
}
