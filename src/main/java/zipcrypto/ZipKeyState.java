package zipcrypto;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;

/**
 * Key state of the traditional PKWARE zip encryption, as used by StandardDecryptor: seeded from the
 * password, updated with every plain byte, and giving the next key byte. The three-key arithmetic
 * is zip4j's ZipCryptoEngine.
 */
public class ZipKeyState {

    private final ZipCryptoEngine engine = new ZipCryptoEngine();

    /** Seeds the keys from the password, one byte per char. */
    public void init(char[] password) {
        engine.initKeys(password, false);
    }

    /** Advances the keys with one plain byte. */
    public void update(byte b) {
        engine.updateKeys(b);
    }

    /** The key byte that the next data byte is XORed with. */
    public byte getByte() {
        return engine.decryptByte();
    }
}
