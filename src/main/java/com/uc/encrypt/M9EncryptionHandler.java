/*
 * Encrypts and decrypts byte arrays through native routines, calling
 * EncryptHelper.ensureInitM9Encrypt before each native call; InstanceHolder keeps one shared
 * handler, created when that holder class is first loaded.
 */
package com.uc.encrypt;

class M9EncryptionHandler {
    public byte[] decrypt(byte[] data) {
        EncryptHelper.ensureInitM9Encrypt();
        return decodeM9(data);
    }

    public byte[] encrypt(byte[] data) {
        EncryptHelper.ensureInitM9Encrypt();
        return encodeM9(data);
    }

    private native byte[] decodeM9(byte[] data);

    private native byte[] encodeM9(byte[] data);

    static final class InstanceHolder {
        private static final M9EncryptionHandler instance = new M9EncryptionHandler();

        static M9EncryptionHandler getHandler() {
            return instance;
        }
    }
}
