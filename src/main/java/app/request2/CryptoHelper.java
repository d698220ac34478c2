/*
 * Contract for two string transforms: encode under a short method code, and decrypt.
 */
package app.request2;

public interface CryptoHelper {
    String encode(short method, String data);
    String decrypt(String data);
}
