/*
 * Module contract with an enabled flag, byte-array encryption, and decryption of a String
 * parameter named base64.
 */
package app.module2;

public interface CryptoModule extends Module {
    boolean isEnabled();
    byte[] encrypt(byte[] src);
    String decrypt(String base64);
}
