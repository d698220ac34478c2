/*
 * Passes data through untouched: decrypt returns its input, and encode returns the JSON body and
 * ignores the sequence number.
 */
package pay.sdk2;

import app.request2.CryptoHelper;

public class DefaultPayCrypto implements CryptoHelper {
    @Override
    public String decrypt(String encryptedResponse) {
        return encryptedResponse;
    }

    @Override
    public String encode(short sequence, String jsonBody) {
        return jsonBody;
    }
}
