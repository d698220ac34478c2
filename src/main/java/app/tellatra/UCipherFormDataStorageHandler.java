/*
 * Implements the handler's password cipher with UCipherSDK. Every call passes the current account
 * uid along with fixed alias arguments, so both directions depend on which account is logged in at
 * call time. On a UCipherException, each method logs the error and returns its input unchanged. As
 * a result, encrypt can hand back plain text and decrypt can hand back the stored cipher text.
 */
package app.tellatra;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherSDK;
import com.alrivik.feature.account.AccountManager;

import app.context2.AppContextHolder;
import app.saveform.SaveFormLog;

// 使用 UCipher 按账号加解密表单密码，失败时返回原文
public class UCipherFormDataStorageHandler extends FormDataStorageHandler {

    public UCipherFormDataStorageHandler() {
    }

    @Override
    public String decryptPassword(String cipherText) {
        String plainText = null;
        try {
            String uid = AccountManager.getInstance().getUid();
            plainText = UCipherSDK.getInstance().decryptByAlias(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", cipherText, true);
            // The log line runs only after decryptByAlias returns without throwing.
            SaveFormLog.log("CloudFormDataStorageHandler decrypt cipher:" + cipherText);
            return plainText;
        }
        catch (UCipherException e) {
            String logMessage = "CloudFormDataStorageHandler decrypt exception:" + e;
            SaveFormLog.log(logMessage);
        }
        // This line is reached only after a UCipherException. Other exception types propagate to
        // the caller, such as the catch blocks in the tasks.
        return cipherText;
    }

    @Override
    public String encryptPassword(String plainText) {
        String cipherText = null;
        try {
            String uid = AccountManager.getInstance().getUid();
            cipherText = UCipherSDK.getInstance().encryptByAlias(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", plainText, true);
            SaveFormLog.log("CloudFormDataStorageHandler encrypt cipher:" + cipherText);
            return cipherText;
        }
        catch (UCipherException e) {
            String logMessage = "CloudFormDataStorageHandler encrypt exception:" + e;
            SaveFormLog.log(logMessage);
        }
        // After a failed encryption the plain text is returned, and AddOrUpdateLoginTask2 sets it
        // as the record's password.
        return plainText;
    }
}
