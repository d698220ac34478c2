package jsutil;

import com.uc.platform.base.util.EncryptHelper;

/**
 * Encrypts a payload handed to page scripts while the app worker's encryption is on: encrypted
 * UTF-8 bytes as one-line Base64, which is safe inside a quoted script string ("" on failure).
 */
public final class StringEncryptor {
    private StringEncryptor() {
    }

    public static String encrypt(String text) {
        return EncryptHelper.encryptAndBase64(text);
    }
}
