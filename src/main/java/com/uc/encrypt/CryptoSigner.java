package com.uc.encrypt;

/**
 * Signs request text with a key from the security key store. The key material lives in that store,
 * which this program does not carry, so nothing is signed: every form answers an empty signature and
 * no secret is made up in its place. Servers that check the signature will refuse such requests.
 */
public class CryptoSigner {

    private static final CryptoSigner INSTANCE = new CryptoSigner();

    public static CryptoSigner getInstance() {
        return INSTANCE;
    }

    /** Signs {@code data} with {@code key}; without the key store it signs nothing. */
    public String sign(String key, String data) {
        return "";
    }

    /** The name the chat web signer calls; same as sign(key, data). */
    public String signature(String key, String data) {
        return sign(key, data);
    }

    /** Signs {@code id} and {@code timestamp} under the given business name; delegates to the two-argument form. */
    public String sign(String id, String timestamp, String biz) {
        return sign(id, timestamp + biz);
    }
}
