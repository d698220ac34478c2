/*
 * Adapts the encryption helper to the CryptoHelper interface; encode passes the data first and the
 * algorithm code second, the reverse of its own parameter order.
 */
package app.config;

import app.request2.CryptoHelper;
import com.uc.encrypt.EncryptHelper;

public class CryptoProvider implements CryptoHelper {

    @Override
    public String encode(short algo, String data) {
        return EncryptHelper.encryptBytes(data, algo);
    }

    @Override
    public String decrypt(String data) {
        return EncryptHelper.decrypt(data);
    }
}
