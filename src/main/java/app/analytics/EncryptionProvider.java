/*
 * Supplies the crypto module for reporting. It always reports itself enabled and hands encryption
 * and decryption directly to EncryptHelper. One shared instance is created in SingletonHolder on
 * first access.
 */
package app.analytics;

import com.uc.encrypt.EncryptHelper;

import app.module2.CryptoModule;

public class EncryptionProvider implements CryptoModule {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public byte[] encrypt(byte[] input) {
        return EncryptHelper.encryptWithOptimize(input);
    }

    @Override
    public String decrypt(String json) {
        return EncryptHelper.decrypt(json);
    }

    static final class SingletonHolder {
        private static final EncryptionProvider INSTANCE = new EncryptionProvider();

        static EncryptionProvider getInstance() {
            return INSTANCE;
        }
    }
}
