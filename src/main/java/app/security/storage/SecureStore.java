package app.security.storage;

/**
 * Store backed by the security guard that can also sign request text with the app's key.
 */
public interface SecureStore {

    String sign(String textToSign);
}
