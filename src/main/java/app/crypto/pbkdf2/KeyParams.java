/*
 * Keeps only the salt; the other constructor arguments are discarded.
 */
package app.crypto.pbkdf2;

public class KeyParams {
    protected byte[] salt;

    public KeyParams(String str, String str2, byte[] salt, int i) {
        this.salt = salt;
    }
}
