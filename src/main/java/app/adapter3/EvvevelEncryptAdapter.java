/*
 * Implements IULiveEncrypt by handing each string straight to the static EncryptHelper decrypt and
 * encrypt calls, keeping no state of its own.
 */
package app.adapter3;

import com.uc.encrypt.EncryptHelper;
import com.evvevel.interact.framework.adapter.http.IULiveEncrypt;

public class EvvevelEncryptAdapter implements IULiveEncrypt {
    @Override // com.evvevel.interact.framework.adapter.http.IULiveEncrypt
    public String decrypt(String cipherText) {
        return EncryptHelper.decrypt(cipherText);
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveEncrypt
    public String encrypt(String plainText) {
        return EncryptHelper.encrypt(plainText);
    }
}
