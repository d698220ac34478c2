/*
 * Encrypts and decrypts byte arrays through the static-data encryption component of
 * SecurityGuardManager. Both methods get the component from the application context on first use
 * and keep it in one shared field, then pass a fixed type of 16, the caller's key and data, and an
 * empty string.
 */
package security;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.security.SecurityGuardService;

public class StaticDataEncryptor implements SecurityGuardService {

    private IStaticDataEncryptComponent encryptComponent;

    public byte[] decrypt(String key, byte[] data) throws SecException {
        Context context = AppContextHolder.getAppContext();
        Logger2.i(context);
        // Whichever of encrypt or decrypt runs first fills this field for both.
        if (null == encryptComponent) {
            SecurityGuardManager securityGuardManager = SecurityGuardManager
                .getInstance(context);
            if (securityGuardManager != null) {
                encryptComponent = securityGuardManager
                    .getStaticDataEncryptComp();
            }
        }
        // decrypt uses the same type value, 16, as encrypt.
        int type = 16;
        return encryptComponent.staticBinarySafeDecryptNoB64(type, key, data, "");
    }

    public byte[] encrypt(String key, byte[] data) throws SecException {
        Context context = AppContextHolder.getAppContext();
        Logger2.i(context);
        if (null == encryptComponent) {
            SecurityGuardManager securityGuardManager = SecurityGuardManager
                .getInstance(context);
            if (securityGuardManager != null) {
                encryptComponent = securityGuardManager
                    .getStaticDataEncryptComp();
            }
        }
        int type = 16;
        return encryptComponent.staticBinarySafeEncryptNoB64(type, key,  data, "");
    }
}
