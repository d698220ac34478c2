package app.crypto;

import android.util.Base64;

import com.bririlin.ucipher.UCipherException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Seals and opens texts with a secret key (AES/GCM). A sealed text is Base64 (no wrap) of the
 * params' version (2 bytes), a fresh 12-byte IV and the cipher output with its 128-bit tag. Any
 * failure (bad key, damaged or foreign text) comes out as a UCipherException.
 */
public final class ProtectCipher {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ProtectCipher() {
    }

    public static String encrypt(String content, SecretKey key, CipherParams params) throws UCipherException {
        try {
            return seal(content, key, params);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new UCipherException(e);
        }
    }

    public static String decrypt(String content, SecretKey key, CipherParams params) throws UCipherException {
        try {
            return open(content, key, params);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new UCipherException(e);
        }
    }

    private static String seal(String content, SecretKey key, CipherParams params) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(params.getTransformation());
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        ByteBuffer out = ByteBuffer.allocate(2 + IV_LENGTH + sealed.length);
        out.putShort(params.getVersion());
        out.put(iv);
        out.put(sealed);
        return Base64.encodeToString(out.array(), Base64.NO_WRAP);
    }

    private static String open(String content, SecretKey key, CipherParams params) throws GeneralSecurityException {
        byte[] data = Base64.decode(content, Base64.NO_WRAP);
        if (data.length < 2 + IV_LENGTH) {
            throw new GeneralSecurityException("sealed text too short");
        }
        ByteBuffer in = ByteBuffer.wrap(data);
        short version = in.getShort();
        if (version != params.getVersion()) {
            throw new GeneralSecurityException("unknown sealed text version " + version);
        }
        byte[] iv = new byte[IV_LENGTH];
        in.get(iv);
        byte[] sealed = new byte[in.remaining()];
        in.get(sealed);
        Cipher cipher = Cipher.getInstance(params.getTransformation());
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
    }
}
