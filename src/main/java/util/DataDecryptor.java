package util;

import app.module2.CryptoModule;
import app.module2.ModuleRegistry;

/**
 * Decrypts server replies with the crypto module registered in the module registry (the same
 * module that encrypts the uploaded bodies). Gives null when no module is registered, so callers
 * treat the reply as undecryptable.
 */
public final class DataDecryptor {

    private DataDecryptor() {
    }

    public static String decrypt(String base64) {
        CryptoModule crypto = ModuleRegistry.getModule(CryptoModule.class);
        if (crypto == null) {
            return null;
        }
        return crypto.decrypt(base64);
    }
}
