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
    public String decryptPassword(String str) {
        String str2 = null;
        try {
            String uid = AccountManager.getInstance().getUid();
            str2 = UCipherSDK.getInstance().decryptByAlias(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", str, true);
            SaveFormLog.log("CloudFormDataStorageHandler decrypt cipher:" + str);
            return str2;
        }
        catch (UCipherException e) {
            String str3 = "CloudFormDataStorageHandler decrypt exception:" + e;
            SaveFormLog.log(str3);
        }
        return str;
    }

    @Override
    public String encryptPassword(String str) {
        String str2 = null;
        try {
            String uid = AccountManager.getInstance().getUid();
            str2 = UCipherSDK.getInstance().encryptByAlias(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", str, true);
            SaveFormLog.log("CloudFormDataStorageHandler encrypt cipher:" + str2);
            return str2;
        }
        catch (UCipherException e) {
            String str3 = "CloudFormDataStorageHandler encrypt exception:" + e;
            SaveFormLog.log(str3);
        }
        return str;
    }
}
