package paydefaults;

import app.request2.CryptoHelper;

/**
 * Fallback order crypto of PaySDK when the app set none: it holds no key, so it can neither encode
 * nor decrypt and answers null.
 */
public class DefaultOrderProvider implements CryptoHelper {

    @Override
    public String encode(short method, String data) {
        return null;
    }

    @Override
    public String decrypt(String data) {
        return null;
    }
}
