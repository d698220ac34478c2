/*
 * Encrypts and decrypts saved passwords through the cipher SDK's alias calls, keyed by the current
 * account's uid and fixed alias strings. FormDataStorage uses it when sync is not possible. On a
 * UCipherException either method logs the exception and returns its input unchanged.
 */
package app.tellatra;

import app.context2.AppContextHolder;
import app.saveform.SaveFormLog;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherSDK;
import com.alrivik.feature.account.AccountManager;

public class LocalEncryptedStorageHandler extends FormDataStorageHandler {


    @Override
    public String decryptPassword(String password) {
        try {
            // The uid is read on each call, so a value is always decrypted with whichever account
            // is current at that moment.
            String userid = AccountManager.getInstance().getUid();
            String uCipherResult = UCipherSDK.getInstance().decryptByAlias(AppContextHolder.getContext(),
                    userid, "quark_pwd",
                    "LOCAL_FORM_ALIAS",
                    password,
                    false);

            SaveFormLog.log("LocalFormDataStorageHandler decrypt cipher:" + password);
            return uCipherResult;
        } catch (UCipherException e) {
            SaveFormLog.log("LocalFormDataStorageHandler encrypt exception:" + e);
            // Returning the input means a value that fails to decrypt is handed back exactly as
            // stored.
            return password;
        }
    }

    @Override
    public String encryptPassword(String password) {
        try {
            // Uses the same uid source and alias arguments as decryptPassword, so the two calls
            // pair up for the same account.
            String userid = AccountManager.getInstance().getUid();
            String uCipherResult = UCipherSDK.getInstance().encryptByAlias(AppContextHolder.getContext(),
                    userid, "quark_pwd",
                    "LOCAL_FORM_ALIAS",
                    password,
                    false);

            SaveFormLog.log("LocalFormDataStorageHandler encrypt cipher:" + uCipherResult);
            return uCipherResult;
        } catch (UCipherException e) {
            SaveFormLog.log("LocalFormDataStorageHandler encrypt exception:" + e);
            return password;
        }
    }
}
