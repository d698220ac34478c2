package pushcrypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Byte helpers for decrypting an encrypted Agoo push body (StartUpNotifyHandler.decryptMessage):
 * the hex signature from SecurityGuard turned into bytes, the 16-byte digest that serves as the
 * AES key and as the IV, and the AES/CBC decryption itself.
 */
public final class AgooCrypto {

    private AgooCrypto() {
    }

    /**
     * Hex text (two digits a byte, either case) to bytes; null for null, empty or odd-length
     * text or a non-hex digit.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.isEmpty() || (hex.length() % 2) != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /**
     * MD5 of the bytes: 16 bytes, the AES-128 key size and the CBC block (IV) size.
     */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 unavailable", e);
        }
    }

    /**
     * AES/CBC/PKCS5Padding decryption of data with the given key and IV. Throws on a wrong key,
     * IV or padding; the caller catches and answers null.
     */
    public static byte[] aesDecrypt(byte[] data, SecretKeySpec key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
